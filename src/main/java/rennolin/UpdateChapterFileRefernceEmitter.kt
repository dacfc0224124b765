package rennolin

// Reports the table changed by the chapter file reference update.
internal object UpdateChapterFileRefernceEmitter : Function1<Function1<String, Unit>, Unit> {
  /**
   * Must name the updated table so queries watching it refresh.
   */
  override fun invoke(emit: Function1<String, Unit>) {
    emit("Chapters")
  }
}
