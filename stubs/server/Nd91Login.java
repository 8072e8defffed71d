// ND91 binary login packets of the backend stand-in: POST /Packet/Default.ashx with the packets
// 13001 (init: session code and DES session key), 13002 (login: user, salted MD5 password and
// captcha, DES-encrypted with the session key) and 13003 (a new captcha image). Fields are written
// big-endian, as the project's bytedata encoders write them; strings are raw bytes, hex fields
// carry a short length; DES is CBC with PKCS5 padding; signatures are MD5 hex of the decimal
// concatenation. Result codes are those the login units check.
package server;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class Nd91Login {
    private Nd91Login() {
    }

    static final short INIT = 13001;
    static final short LOGIN = 13002;
    static final short CAPTCHA = 13003;
    static final short SITE_FLAG = 357;
    static final byte ENCRYPT_TYPE = 1;
    static final String DES_KEY = "XXXXXXXX";
    static final String DES_IV = "XXXXXXXX";
    static final int MAX_SKEW_SECONDS = 600;
    static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789";

    static final String KEY_USER_ID = "8D86E0CC-3E73-4d40-B849-55E6E63F9A08";
    static final String KEY_ORDER_MASTER = "689CFFF9-7996-407d-A0DC-C834CE0B56A3";
    static final String KEY_ORDER_SLAVE = "6ACA984D-8C96-4f45-9DE4-EABE9161375B";
    static final String KEY_CHECK_CODE = "6E3A37BE-A0BD-4b9b-87A3-3323C3806ADD";
    static final String KEY_SITE_FLAG = "C201DE9A-536B-428d-88E4-4F8665742D12";

    /** One init's session: its code and DES key; a captcha is required after a failed login on it. */
    static class Session {
        String code;
        String key;
        boolean captchaRequired;
    }

    static void register(Backend b) {
        Backend.Handler packet = call -> {
            try {
                return new Backend.Raw(handle(call.store(), call.body), "application/octet-stream");
            } catch (IOException e) {
                throw new Backend.ApiError(11007, "bad packet: " + e.getMessage());
            }
        };
        b.route("/Packet/Default.ashx", packet);
        b.route("/Simple/NdInterface/Packet/Default.ashx", packet);
    }

    static byte[] handle(Store s, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        short type = in.readShort();
        int ts = in.readInt();
        String code = ascii(in, 8);
        short site = in.readShort();
        byte enc = in.readByte();
        int now = (int) (System.currentTimeMillis() / 1000);
        switch (type) {
            case INIT: {
                String sig = ascii(in, 32);
                Session session = new Session();
                session.code = s.randomText(8, LETTERS);
                session.key = s.randomText(8, LETTERS);
                int result = 20180;
                if (site != SITE_FLAG || enc != ENCRYPT_TYPE || !sig.equalsIgnoreCase(Passport.md5Hex(
                        ("" + INIT + ts + SITE_FLAG + ENCRYPT_TYPE + DES_KEY).getBytes(StandardCharsets.US_ASCII)))) {
                    result = 11007;
                } else if (Math.abs(ts - now) > MAX_SKEW_SECONDS) {
                    result = 11009;
                } else {
                    s.nd91Sessions.put(session.code, session);
                }
                String keyHex = hex(des(Cipher.ENCRYPT_MODE, DES_KEY, DES_IV, session.key.getBytes(StandardCharsets.US_ASCII)));
                Packet p = new Packet(INIT, now, result).raw(session.code).hexField(keyHex);
                p.out.writeShort(0);
                return p.bytes();
            }
            case LOGIN: {
                short appId = in.readShort();
                String userHex = ascii(in, in.readShort());
                String pwdHex = ascii(in, in.readShort());
                String capHex = ascii(in, in.readShort());
                String sig = ascii(in, 32);
                Session session = s.nd91Sessions.get(code);
                if (session == null) {
                    return new Packet(LOGIN, now, 20005).raw(code).hexField("").image(null).bytes();
                }
                if (site != SITE_FLAG || enc != ENCRYPT_TYPE || appId != s.appId || !sig.equalsIgnoreCase(Passport.md5Hex(
                        ("" + LOGIN + ts + code + SITE_FLAG + ENCRYPT_TYPE + userHex + pwdHex + capHex + session.key)
                                .getBytes(StandardCharsets.US_ASCII)))) {
                    return new Packet(LOGIN, now, 11007).raw(code).hexField("").image(null).bytes();
                }
                if (Math.abs(ts - now) > MAX_SKEW_SECONDS) {
                    return new Packet(LOGIN, now, 11009).raw(code).hexField("").image(null).bytes();
                }
                String userName;
                String passwordMd5;
                String captcha;
                try {
                    userName = new String(des(Cipher.DECRYPT_MODE, session.key, session.key, unhex(userHex)), StandardCharsets.UTF_8);
                    passwordMd5 = new String(des(Cipher.DECRYPT_MODE, session.key, session.key, unhex(pwdHex)), StandardCharsets.US_ASCII);
                    captcha = capHex.isEmpty() ? null
                            : new String(des(Cipher.DECRYPT_MODE, session.key, session.key, unhex(capHex)), StandardCharsets.UTF_8);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    return new Packet(LOGIN, now, 20006).raw(code).hexField("").image(null).bytes();
                }
                if (session.captchaRequired) {
                    String kept = s.captchas.get(code);
                    if (captcha == null || kept == null || !kept.equalsIgnoreCase(captcha.trim())) {
                        return new Packet(LOGIN, now, 20054).raw(code).hexField("").image(newCaptcha(s, session)).bytes();
                    }
                }
                Store.User user = s.userByName(userName);
                if (user == null) {
                    return new Packet(LOGIN, now, 20001).raw(code).hexField("").image(newCaptcha(s, session)).bytes();
                }
                if (!passwordMd5.equalsIgnoreCase(Passport.md5Salted(user.password))) {
                    return new Packet(LOGIN, now, 20042).raw(code).hexField("").image(newCaptcha(s, session)).bytes();
                }
                String check = s.randomText(16, LETTERS);
                s.nd91CheckCodes.put(user.id, check);
                s.nd91Sessions.remove(code);
                s.captchas.remove(code);
                String message = KEY_USER_ID + "=" + user.id + "&" + KEY_ORDER_MASTER + "=" + s.randomText(10, "0123456789")
                        + "&" + KEY_ORDER_SLAVE + "=" + s.randomText(10, "0123456789") + "&" + KEY_CHECK_CODE + "=" + check
                        + "&" + KEY_SITE_FLAG + "=" + SITE_FLAG;
                String msgHex = hex(des(Cipher.ENCRYPT_MODE, session.key, session.key, message.getBytes(Charset.forName("GBK"))));
                return new Packet(LOGIN, now, 20050).raw(code).hexField(msgHex).image(null).bytes();
            }
            case CAPTCHA: {
                String sig = ascii(in, 32);
                Session session = s.nd91Sessions.get(code);
                if (session == null) {
                    return new Packet(CAPTCHA, now, 20005).raw(code).image(null).bytes();
                }
                if (site != SITE_FLAG || enc != ENCRYPT_TYPE || !sig.equalsIgnoreCase(Passport.md5Hex(
                        ("" + CAPTCHA + ts + code + SITE_FLAG + ENCRYPT_TYPE + session.key).getBytes(StandardCharsets.US_ASCII)))) {
                    return new Packet(CAPTCHA, now, 11007).raw(code).image(null).bytes();
                }
                if (Math.abs(ts - now) > MAX_SKEW_SECONDS) {
                    return new Packet(CAPTCHA, now, 11009).raw(code).image(null).bytes();
                }
                return new Packet(CAPTCHA, now, 20182).raw(code).image(newCaptcha(s, session)).bytes();
            }
            default:
                return new Packet(type, now, 11007).raw("00000000").image(null).bytes();
        }
    }

    /** Draws a new captcha for the session and requires it from now on. */
    static byte[] newCaptcha(Store s, Session session) {
        String text = s.randomText(4, "ABCDEFGHJKMNPQRSTUVWXY3456789");
        s.captchas.put(session.code, text);
        session.captchaRequired = true;
        return Images.captcha(text);
    }

    /** A reply: short type, int server time, short result, then the fields appended. */
    static class Packet {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buffer);

        Packet(short type, int time, int result) throws IOException {
            out.writeShort(type);
            out.writeInt(time);
            out.writeShort(result);
        }

        Packet raw(String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
            return this;
        }

        Packet hexField(String hex) throws IOException {
            out.writeShort(hex.length());
            return raw(hex);
        }

        Packet image(byte[] png) throws IOException {
            out.writeShort(png == null ? 0 : png.length);
            if (png != null) {
                out.write(png);
            }
            return this;
        }

        byte[] bytes() {
            return buffer.toByteArray();
        }
    }

    static String ascii(DataInputStream in, int length) throws IOException {
        byte[] b = new byte[Math.max(0, length)];
        in.readFully(b);
        return new String(b, StandardCharsets.US_ASCII).replace("\0", "");
    }

    static byte[] des(int mode, String key, String iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "DES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte x : data) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static byte[] unhex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
