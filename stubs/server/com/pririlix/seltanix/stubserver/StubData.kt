// Replacement for the shop's REST API, which cannot be had here: the seed data (members, books) and
// the small media files (mp3, epub, cover png) the replacement server makes itself.
package com.pririlix.seltanix.stubserver

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

class Member(
    val uid: String,
    val email: String,
    val password: String,
    val firstName: String,
    val lastName: String,
    val categories: List<String>,
    val extraCategories: List<String>,
    val purchased: List<String>,
)

class Book(
    val id: String,
    val slug: String,
    val title: String,
    val author: String,
    val genres: List<String>,
    val price: Double = 0.0,
    val category: String? = null,
    val monthDate: String? = null,
    val inShop: Boolean = false,
    val pages: Int = 180,
)

class SeedReview(val bookSlug: String, val userUid: String, val firstName: String, val lastName: String, val rating: Int, val title: String, val text: String, val createDate: String)

val categoryNames = mapOf("romans" to "Romans", "thrillers" to "Thrillers", "kinderboeken" to "Kinderboeken")

private val monthlyTitles = listOf(
    "De stille haven", "Licht over de polder", "Het huis aan de gracht", "Zomer in Zeeland",
    "Schaduw over Utrecht", "De laatste trein", "Moord in de Jordaan", "Het zwijgen van de dijk",
    "Pim en de vliegende fiets", "Het geheim van de molen", "Sara zoekt een draak", "De reus van Texel",
)

fun defaultBooks(): List<Book> {
    val monthly = categoryNames.keys.flatMapIndexed { c, cat ->
        listOf("01-11-2026", "01-12-2026").flatMapIndexed { m, month ->
            (0..1).map { i ->
                val n = c * 4 + m * 2 + i
                val title = monthlyTitles[n]
                Book("bk-${n + 1}", slugOf(title), title, listOf("Anne de Wit", "Jan Hermans", "Femke Bos")[c],
                    listOf(listOf("Roman", "Thriller", "Kinderboek")[c]), 14.99, cat, month)
            }
        }
    }
    val shop = listOf(
        Book("sh-1", "de-tuin-van-oma", "De tuin van oma", "Lies Vermeer", listOf("Roman"), 12.99, inShop = true),
        Book("sh-2", "bloed-op-het-ijs", "Bloed op het ijs", "Kees Mol", listOf("Thriller"), 19.99, inShop = true),
        Book("sh-3", "de-kleine-ridder", "De kleine ridder", "Noor Smit", listOf("Kinderboek"), 9.99, inShop = true),
        Book("sh-4", "avond-in-amsterdam", "Avond in Amsterdam", "Bram Visser", listOf("Roman"), 17.50, inShop = true),
        Book("sh-5", "het-laatste-spoor", "Het laatste spoor", "Eva Kok", listOf("Thriller"), 24.99, inShop = true),
        Book("sh-6", "avonturen-op-zee", "Avonturen op zee", "Tim de Boer", listOf("Kinderboek"), 11.25, inShop = true),
    )
    val bought = (1..20).map { Book("gk-$it", "gekocht-boek-$it", "Gekocht boek $it", "Schrijver $it", listOf("Roman"), 10.0) }
    return monthly + shop + bought
}

fun defaultMembers(): List<Member> = listOf(
    Member("user-1", "lid@seltanix.test", "geheim123", "Lotte", "de Vries", listOf("romans", "thrillers"),
        listOf("kinderboeken"), (1..20).map { "gk-$it" })
)

fun defaultReviews(): List<SeedReview> = listOf(
    SeedReview("de-stille-haven", "user-2", "Anna", "Jansen", 5, "Prachtig", "Een ontroerend verhaal.", "2026-11-03T10:00:00"),
    SeedReview("de-stille-haven", "user-3", "Pieter", "Bakker", 3, "Aardig", "Het begin was traag.", "2026-11-05T12:30:00"),
    SeedReview("de-tuin-van-oma", "user-2", "Anna", "Jansen", 4, "Mooi", "Warm en herkenbaar.", "2026-10-20T09:15:00"),
)

fun slugOf(title: String) = title.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')

const val CHAPTERS = 3
const val CHAPTER_SECONDS = 2

/** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono frames of silence. */
val silentMp3: ByteArray by lazy {
    val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0xC4.toByte() }
    val out = ByteArrayOutputStream()
    repeat(CHAPTER_SECONDS * 44100 / 1152 + 1) { out.write(frame) }
    out.toByteArray()
}

fun makeEpub(book: Book): ByteArray {
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        val mime = "application/epub+zip".toByteArray()
        zip.putNextEntry(ZipEntry("mimetype").apply {
            method = ZipEntry.STORED; size = mime.size.toLong(); crc = CRC32().apply { update(mime) }.value
        })
        zip.write(mime)
        fun put(name: String, text: String) { zip.putNextEntry(ZipEntry(name)); zip.write(text.trimIndent().toByteArray()) }
        put("META-INF/container.xml", """
            <?xml version="1.0" encoding="UTF-8"?>
            <container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
              <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles>
            </container>""")
        put("OEBPS/content.opf", """
            <?xml version="1.0" encoding="UTF-8"?>
            <package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="uid">
              <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">
                <dc:identifier id="uid">${book.id}</dc:identifier><dc:title>${book.title}</dc:title>
                <dc:creator>${book.author}</dc:creator><dc:language>nl</dc:language>
                <meta property="dcterms:modified">2026-12-01T00:00:00Z</meta>
              </metadata>
              <manifest><item id="h1" href="hoofdstuk1.xhtml" media-type="application/xhtml+xml" properties="nav"/>
                <item id="css" href="stijl.css" media-type="text/css"/></manifest>
              <spine><itemref idref="h1"/></spine>
            </package>""")
        put("OEBPS/hoofdstuk1.xhtml", """
            <?xml version="1.0" encoding="UTF-8"?>
            <html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops" lang="nl">
              <head><title>${book.title}</title><link rel="stylesheet" type="text/css" href="stijl.css"/></head>
              <body>
                <nav epub:type="toc"><ol><li><a href="hoofdstuk1.xhtml#h1">Hoofdstuk 1</a></li></ol></nav>
                <h1 id="h1">Hoofdstuk 1</h1><p>${book.title}, door ${book.author}.</p>
              </body>
            </html>""")
        put("OEBPS/stijl.css", "body { font-family: serif; }")
    }
    return out.toByteArray()
}

fun makeCover(seed: String): ByteArray {
    val image = BufferedImage(72, 111, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = Color(seed.hashCode() or 0x404040); fillRect(0, 0, 72, 111); dispose() }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
