package rennolin

// Reports the table changed by the chapter mp3 reference update.
internal object UpdateChapterMp3ReferenceEmitter : Function1<Function1<String, Unit>, Unit> {
  /**
   * Must name the updated table so queries watching it refresh.
   */
  override fun invoke(emit: Function1<String, Unit>) {
    emit("Chapters")
  }
}
