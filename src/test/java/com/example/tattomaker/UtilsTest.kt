/*
 * Tests Utils.unzip against archives that zipOf builds in a fresh TemporaryFolder. Each entry's
 * content is its own name, so reading a file back shows which entry landed where.
 */
package com.example.tattomaker

import com.example.tattomaker.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class UtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** A zip whose entries each hold their own name. */
    private fun zipOf(vararg names: String) = tmp.newFile().also { file ->
        ZipOutputStream(FileOutputStream(file)).use { zip ->
            names.forEach { zip.putNextEntry(ZipEntry(it)); zip.write(it.toByteArray()) }
        }
    }

    @Test
    fun unzipExtractsEachEntryUnderTheTarget() {
        val out = File(tmp.root, "out")
        Utils.unzip(zipOf("a.txt", "dir/b.txt"), out)
        assertEquals("a.txt", File(out, "a.txt").readText())
        assertEquals("dir/b.txt", File(out, "dir/b.txt").readText())
    }

    @Test
    fun unzipStopsAtAnEntryOutsideTheTarget() {
        val out = File(tmp.root, "out")
        // The second entry resolves to tmp/out2/evil.txt, outside out. The test expects a.txt to
        // be written, the escaping entry to be refused and extraction to end there, so c.txt is
        // never written.
        Utils.unzip(zipOf("a.txt", "../out2/evil.txt", "c.txt"), out)
        assertTrue(File(out, "a.txt").exists())
        assertFalse(File(tmp.root, "out2/evil.txt").exists())
        assertFalse(File(out, "c.txt").exists())
    }

    @Test
    fun unzipOfAMissingFileExtractsNothing() {
        val out = tmp.newFolder()
        Utils.unzip(File(tmp.root, "missing.zip"), out)
        // unzip must return without throwing and leave the folder empty. newFolder makes sure the
        // folder exists, so list() is not null.
        assertEquals(0, out.list()!!.size)
    }
}
