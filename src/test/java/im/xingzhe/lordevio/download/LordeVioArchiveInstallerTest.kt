/*
 * Builds small zip archives in a temporary folder, feeds them to LordeVioArchiveInstaller.install,
 * and checks what findInstalledBundle finds afterwards. assertRejected expects an
 * IllegalStateException and then checks the target folder for leftover names starting with
 * .extracting or ending with .new. The tests cover three cases: a good bundle, archives with
 * stray, nested or missing entries, and bad updates that come after a good install.
 */
package im.xingzhe.lordevio.download

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** A downloaded route book archive installed into the route book folder (LordeVioDownloadManager's install step). */
class LordeVioArchiveInstallerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Each call takes a fresh file from newFile, so archives made in one test never overwrite each
     * other, and the entries are written in the order given.
     */
    private fun archive(vararg entries: Pair<String, String>): File =
        folder.newFile().also { file ->
            ZipOutputStream(file.outputStream()).use { zip ->
                entries.forEach { (name, text) ->
                    zip.putNextEntry(ZipEntry(name))
                    zip.write(text.toByteArray())
                    zip.closeEntry()
                }
            }
        }

    /**
     * The target folder must already exist, because listFiles returns null for a missing folder
     * and the !! would then throw instead of failing the assertion.
     */
    private fun assertRejected(target: File, archive: File) {
        try {
            LordeVioArchiveInstaller.install(42, archive, target)
            fail("archive accepted")
        } catch (expected: IllegalStateException) {
        }
        // Nothing of the failed install is left behind.
        assertFalse(target.listFiles()!!.any { it.name.startsWith(".extracting") || it.name.endsWith(".new") })
    }

    @Test
    fun installedBundleIsFoundAgainForItsProduct() {
        val target = File(folder.root, "routes")
        // The product id is passed padded with spaces. The asserts below show that it comes back
        // trimmed as P1 and is found again as p1, while P2 and id 43 find nothing.
        val bundle = LordeVioArchiveInstaller.install(42, archive("42.json" to "{\"id\":42}", "42.ro" to "RO"), target, " P1 ")

        assertEquals(File(target, "42.json"), bundle.jsonFile)
        assertEquals("RO", bundle.deviceRouteFile.readText())
        assertEquals("P1", bundle.productId)
        assertNotNull(LordeVioArchiveInstaller.findInstalledBundle(42, target, "p1"))
        assertNotNull(LordeVioArchiveInstaller.findInstalledBundle(42, target))
        assertNull(LordeVioArchiveInstaller.findInstalledBundle(42, target, "P2"))
        assertNull(LordeVioArchiveInstaller.findInstalledBundle(43, target))
    }

    @Test
    fun archivesWithOtherEntriesAreRejected() {
        val target = folder.newFolder()
        assertRejected(target, archive("42.json" to "{}", "42.ro" to "RO", "../evil" to "x"))
        // A nested path is refused even though its file name is right, and the next archive is
        // refused for lacking its .ro entry.
        assertRejected(target, archive("42.json" to "{}", "sub/42.ro" to "RO"))
        assertRejected(target, archive("42.json" to "{}"))
        assertFalse(File(target, "42.json").exists())
    }

    @Test
    fun failedUpdateKeepsTheInstalledBundle() {
        val target = folder.newFolder()
        LordeVioArchiveInstaller.install(42, archive("42.json" to "{\"v\":1}", "42.ro" to "RO"), target)

        // A JSON array, or an empty device file, is no route book.
        assertRejected(target, archive("42.json" to "[1]", "42.ro" to "RO"))
        assertRejected(target, archive("42.json" to "{\"v\":2}", "42.ro" to ""))

        val installed = LordeVioArchiveInstaller.findInstalledBundle(42, target)!!
        assertTrue(installed.jsonFile.readText().contains("\"v\":1"))
    }
}
