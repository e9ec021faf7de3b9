/*
 * Writes a 3 by 5 PNG and a theme JSON into a new temporary directory; the JSON names bg as a type
 * 3 attribute with the value bg.png. FileThemeImpl is then loaded from the JSON's path.
 * getDrawable("bg") must find the file next to the JSON and decode it to a bitmap 3 px wide.
 */
package im.xingzhe.view.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import start.ShadowProcessUtil;

/** A theme read from its JSON file, with its drawables beside that file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class FileThemeImplTest {

    @Test
    public void drawableIsFoundBesideTheThemeFile() throws Exception {
        File dir = Files.createTempDirectory("theme").toFile();
        // The width of 3 differs from the height of 5, so the check below shows that the image was
        // decoded with its own width.
        ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "bg.png"));
        File json = new File(dir, "theme.json");
        Files.write(json.toPath(), "{\"name\":\"night\",\"attrs\":{\"bg\":{\"type\":3,\"val\":\"bg.png\"}}}"
                .getBytes(StandardCharsets.UTF_8));

        FileThemeImpl theme = new FileThemeImpl(ITheme.TYPE_CLASSIC, json.getPath());

        assertEquals(3, ((BitmapDrawable) theme.getDrawable("bg")).getBitmap().getWidth());
    }
}
