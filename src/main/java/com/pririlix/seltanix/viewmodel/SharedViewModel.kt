/*
 * Holds state that outlives single screens: bar flags, scroll states and the navigator, the
 * downloaded audiobooks and e-books, the audio player with its chapters, and the reader's theme
 * and progress. Library lists are read from databaseRepository on the calling thread and reloaded
 * after each delete. getAudioBookChapters builds the chapter list from the database, makes the
 * AudioPlayer once and hands it the chapters, and the player's callback then writes playerState.
 * Progress calls go to seltaNixRepository in new coroutine scopes on mainDispatcher and publish
 * their answers on separate flows.
 */
package com.pririlix.seltanix.viewmodel

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.navigator.Navigator
import com.pririlix.seltanix.deleteFile
import com.pririlix.seltanix.audioplayer.AudioPlayer
import com.pririlix.seltanix.audioplayer.PlayerState
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.BookProgressBody
import com.pririlix.seltanix.network.model.BookProgressPostResponse
import com.pririlix.seltanix.network.model.BookProgressRequest
import com.pririlix.seltanix.network.model.BookProgressResponse
import com.pririlix.seltanix.network.model.Chapters
import com.pririlix.seltanix.network.model.CustomChapters
import com.pririlix.seltanix.network.model.TOCList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import rennolin.AudioBook
import rennolin.EBook

/**
 * State shared by every screen: the bars, the local library, the audio player and the e-book reader.
 */
class SharedViewModel(
    private val seltaNixRepository: SeltaNixRepository,
    private val databaseRepository: DatabaseRepository,
    private val sessionManager: SessionManager,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    // Bars and navigation
    val showBackIcon = mutableStateOf(false)
    val showBasketIcon = mutableStateOf(false)
    val showBottomBar = mutableStateOf(true)
    val showPlayer = mutableStateOf(false)
    val showAudioBook = mutableStateOf(false)
    val topBarTitle = mutableStateOf("")
    val cartBadgeCount = mutableStateOf(0)
    val isLoading = mutableStateOf(false)
    var popBackReload = false
    var sheetOpenBookDetail = false
    /**
     * Created here rather than in a composable, so the scroll positions last as long as this
     * object.
     */
    val gridState = LazyGridState(0, 0)
    val listState = LazyListState(0, 0)
    /**
     * Set by HomeViewModel.setHomeScreenNavigator.
     */
    var nav: Navigator? = null
    val orientation = mutableStateOf("Portrait")

    fun setOrientation(state: String) {
        orientation.value = state
    }

    // Library
    val audioBooksList = MutableStateFlow<List<AudioBook>>(emptyList())
    private val _epubBooksList = MutableStateFlow<List<EBook>>(emptyList())
    val epubBooksList: StateFlow<List<EBook>> get() = _epubBooksList
    private val _selectedTabIndex = MutableStateFlow(0)
    val selectedTabIndex: StateFlow<Int> get() = _selectedTabIndex
    var eBook: EBook? = null
    var audioBook: AudioBook? = null
    var currentBook: String? = null
    var currentAuthor: String? = null
    var bookId: String? = null

    fun selectTab(index: Int) {
        _selectedTabIndex.value = index
    }

    /**
     * Reads both lists on the calling thread, with sessionManager.email as the query argument.
     */
    fun loadBooks() {
        val queries = databaseRepository.booksQueries
        audioBooksList.value = queries.selectAllAudioBook(sessionManager.email).executeAsList()
        _epubBooksList.value = queries.selectAllEBook(sessionManager.email).executeAsList()
    }

    /** Removes the audiobook's chapter files and rows, then reloads the lists. */
    fun deleteAudioBook(id: String) {
        val queries = databaseRepository.booksQueries
        // Chapter rows are read for their file paths before they are deleted. Null or blank
        // references delete no file.
        queries.selectBookChapters(id).executeAsList().mapNotNull { it.fileReference }.filter { it.isNotBlank() }.forEach { deleteFile(it) }
        queries.deleteAllAudioBookChapters(id)
        // The book row goes last, after the chapter rows that point to its id.
        queries.deleteAudioBook(id, sessionManager.email)
        loadBooks()
    }

    /**
     * An exception from the queries or from a file deletion goes to onError. onCompletion runs
     * only after the lists are reloaded.
     */
    fun deleteSound(fileId: String, onCompletion: () -> Unit, onError: () -> Unit) {
        try {
            deleteAudioBook(fileId)
            onCompletion()
        } catch (e: Exception) {
            onError()
        }
    }

    fun deleteEbook(id: String) {
        val queries = databaseRepository.booksQueries
        // If there is no row or the reference is null, no file is deleted, but the row is still
        // removed.
        queries.selectEBookFilePath(id).executeAsOneOrNull()?.fileReference?.let { deleteFile(it) }
        queries.deleteEpubBook(id, sessionManager.email)
        loadBooks()
    }

    // Player
    var playerState by mutableStateOf(PlayerState())
    val player = mutableStateOf<AudioPlayer?>(null)
    /**
     * The same list as _bookChapters.chapters, held on its own for callers that need only the
     * chapters.
     */
    var chapterListPlayer: List<Chapters>? = null
    val _bookChapters = MutableStateFlow<CustomChapters?>(null)
    /**
     * Set even when the book is not found and nothing else changes.
     */
    var currentBookId: String = ""

    /**
     * Loads the book's chapters from the database into the player, which is made on first use.
     */
    fun getAudioBookChapters(bookId: String) {
        currentBookId = bookId
        val queries = databaseRepository.booksQueries
        val book = queries.selectAudioBook(bookId).executeAsOneOrNull() ?: return
        // Book fields are copied into each chapter; order becomes an Int and duration a Double.
        val chapters = queries.selectBookChapters(bookId).executeAsList().map {
            Chapters(
                order = it.orderBook?.toInt(),
                chapter = it.chapter,
                mp3 = it.mp3,
                duration = it.duration?.toDouble(),
                fileReference = it.fileReference,
                title = book.title,
                cover = book.cover,
                author = book.author,
            )
        }
        chapterListPlayer = chapters
        _bookChapters.value = CustomChapters(
            title = book.title,
            slug = book.slug,
            bookId = book.id,
            cover = book.cover,
            author = book.author,
            genres = book.genres?.split(",")?.filter { it.isNotBlank() },
            chapters = chapters,
            chapterPosition = book.chapterPosition,
            durationPosition = book.durationPosition,
        )
        // The player is made once and kept in player, and later calls reuse it until
        // destroyMediaController. Its callback's state, index and position become playerState,
        // with the index narrowed to Int.
        val audioPlayer = player.value ?: AudioPlayer(databaseRepository, this, sessionManager).also {
            it.mediaControllerCallback = { state, _, position, index, _ ->
                playerState = PlayerState(state, index.toInt(), position)
            }
            player.value = it
        }
        // Called every time, so a reused player also gets this book's chapters.
        audioPlayer.addSongs(chapters)
    }

    /** A player that holds this book takes its chapters again, e.g. after fresh mp3 references are stored. */
    fun reloadAudioBookChaptersIfHeld(bookId: String) {
        // Any other book, or no book loaded, is left alone.
        if (_bookChapters.value?.bookId == bookId) getAudioBookChapters(bookId)
    }

    fun destroyMediaController() {
        player.value?.destroy()
        // Clearing the field makes the next getAudioBookChapters build a new player.
        player.value = null
    }

    // Reader and progress
    val readerTheme = mutableStateOf(sessionManager.readerColor)
    val readerThemeText = mutableStateOf("")
    val paginationText = mutableStateOf("")
    var tocList by mutableStateOf<List<TOCList>?>(null)
    var cfiToUse: String = ""
    val updateId = mutableStateOf("")
    var currentPage = 0
    var totalPages = 0

    /**
     * These MutableStateFlows are public, so callers may also write them; the observers are
     * read-only views.
     */
    val _getProgress = MutableStateFlow<Response<BookProgressResponse>?>(null)
    val progressObserver: StateFlow<Response<BookProgressResponse>?> get() = _getProgress
    val _postProgress = MutableStateFlow<Response<BookProgressPostResponse>?>(null)
    val progressPostObserver: StateFlow<Response<BookProgressPostResponse>?> get() = _postProgress
    val _putProgress = MutableStateFlow<Response<BookProgressResponse>?>(null)
    val progressPutObserver: StateFlow<Response<BookProgressResponse>?> get() = _putProgress

    /**
     * Each call starts its own request, and its answer replaces the previous value of
     * _getProgress.
     */
    fun getProgress(request: BookProgressRequest) {
        CoroutineScope(mainDispatcher).launch {
            _getProgress.value = seltaNixRepository.getBookProgress(request)
        }
    }

    fun postProgress(request: BookProgressRequest) {
        CoroutineScope(mainDispatcher).launch {
            _postProgress.value = seltaNixRepository.postBookProgress(request)
        }
    }

    /**
     * Sends the listening position: chapter is 1-based, seconds are within that chapter.
     */
    fun updateProgress(book: CustomChapters?, chapter: Int, seconds: Long) {
        // A null book sends nothing.
        book ?: return
        // Chapter 3 reads index 2. A chapter out of range is still sent, with no title or
        // duration.
        val current = book.chapters?.getOrNull(chapter - 1)
        CoroutineScope(mainDispatcher).launch {
            _putProgress.value = seltaNixRepository.putBookProgress(
                BookProgressRequest(
                    authorization = sessionManager.authorization,
                    userId = sessionManager.userUid,
                    bookSlug = book.slug,
                    body = BookProgressBody(
                        chapter = chapter,
                        chapterListenedSeconds = seconds.toDouble(),
                        chapterTitle = current?.chapter,
                        chapterDuration = current?.duration,
                        id = book.bookId,
                        userId = sessionManager.userUid,
                        bookSlug = book.slug,
                    ),
                )
            )
        }
    }
}
