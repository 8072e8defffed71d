// Images of the backend stand-in: GET /img/<name>.png (or .gif) draws the picture the seed describes
// (size, colour, text), and captcha() draws a captcha PNG from the text the server keeps
// (java.awt.image + ImageIO, headless). The seed's texts are Latin (pinyin): the fonts a machine
// has may hold no Chinese glyphs.
package server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

final class Images {
    private Images() {
    }

    static void register(Backend b) {
        b.route("/img/{*file}", call -> {
            String file = call.text("file");
            String name = file.replaceAll("\\.(png|gif)$", "");
            JsonObject spec = call.store().seed.getAsJsonObject("images").getAsJsonObject(name);
            if (spec == null) {
                throw new Backend.ApiError(404, "no image " + name);
            }
            // a .gif name gets the same picture as a GIF, for the animated-image viewer
            if (file.endsWith(".gif")) {
                return new Backend.Raw(gif(picture(spec)), "image/gif");
            }
            return new Backend.Raw(picture(spec), "image/png");
        });
    }

    static byte[] picture(int width, int height, Color color, String text) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, height / 5)));
        // a caption wider than the picture is drawn smaller, down to 10 pt
        while (g.getFontMetrics().stringWidth(text) > width - 8 && g.getFont().getSize() > 10) {
            g.setFont(g.getFont().deriveFont(g.getFont().getSize2D() - 1));
        }
        int w = g.getFontMetrics().stringWidth(text);
        g.drawString(text, Math.max(2, (width - w) / 2), height / 2 + g.getFontMetrics().getAscent() / 3);
        g.dispose();
        return png(img);
    }

    static byte[] picture(JsonObject spec) {
        return picture(Json.i(spec, "Width", 64), Json.i(spec, "Height", 64),
                Color.decode(Json.s(spec, "Color")), Json.s(spec, "Text"));
    }

    /** A captcha image of the text, with noise lines. */
    static byte[] captcha(String text) {
        int width = 130;
        int height = 53;
        Random random = new Random(text.hashCode());
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, width, height);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(text.charAt(i)), 10 + i * 28, 38 + random.nextInt(8) - 4);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] gif(byte[] png) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(ImageIO.read(new java.io.ByteArrayInputStream(png)), "gif", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
