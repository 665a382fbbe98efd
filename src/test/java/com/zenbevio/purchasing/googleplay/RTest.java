/*
 * Checks that the compiled R class agrees with what aapt generates from the manifest and
 * resources, by comparing each R.txt symbol with the matching R field read by reflection.
 */
package com.zenbevio.purchasing.googleplay;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class RTest {
    @Test
    public void aaptGivesEachResourceTheIdInR() throws Exception {
        String dir = Files.createTempDirectory("aapt").toString();
        // aapt must exit with 0; its output and R.txt go to a fresh temporary directory.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-J", dir, "--output-text-symbols", dir,
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk").inheritIO().start().waitFor());
        List<String> symbols = Files.readAllLines(Path.of(dir, "R.txt"));
        // Fails if R has more or fewer fields than R.txt has lines.
        assertEquals(Arrays.stream(R.class.getClasses()).mapToInt(type -> type.getFields().length).sum(), symbols.size());
        for (String symbol : symbols) {
            // A limit of 4 keeps an int[] brace list whole in part[3].
            String[] part = symbol.split(" ", 4);
            Object value = Class.forName(R.class.getName() + "$" + part[1]).getField(part[2]).get(null);
            // A value such as "{ 0x1, 0x2 }" becomes "[1, 2]", the same format Arrays.toString
            // gives.
            String ids = Arrays.stream(part[3].replaceAll("[{ }]", "").split(",")).map(Integer::decode).toList().toString();
            // A single int is bracketed so both kinds compare as list strings, and the R.txt line
            // serves as the failure message.
            assertEquals(symbol, ids, part[0].equals("int") ? "[" + value + "]" : Arrays.toString((int[]) value));
        }
    }
}
