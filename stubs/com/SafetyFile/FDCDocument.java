// Stand-in for the vendor's native page-file crypto (com.SafetyFile.FDCDocument, JNI), which is not served.
// A downloaded PDF page comes as its body (the page's byte range of pages.pdf, see pages.json) and its auth block (the
// page's byte range of keya.dat, see keya.json). The API stand-in (stubs/.../server/ApiServer) leaves each body a
// whole PDF and makes the auth block the page key hex(socialESona(identifier, pageNo)) it derives on its own, so
// rejoining here checks both parts and writes the body back as the page file: 0 on success, 70107 for a missing or
// empty auth block, 70104 for a body that is no complete PDF.
package com.SafetyFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FDCDocument {

    public static final int ERR_BODY = 70104;
    public static final int ERR_AUTH = 70107;

    private String path;

    public FDCDocument(String path) {
        this.path = path;
    }

    public int fileRebirth(byte[] auth, int length) {
        if (path == null) return ERR_BODY;
        if (auth == null || length <= 0 || length > auth.length) return ERR_AUTH;
        File file = new File(path);
        try {
            if (!file.isFile()) return ERR_BODY;
            byte[] body = Files.readAllBytes(file.toPath());
            if (!isWholePdf(body)) return ERR_BODY;
            File joined = new File(path + ".join");
            Files.write(joined.toPath(), body);
            if (!joined.renameTo(file)) {
                joined.delete();
                return ERR_BODY;
            }
            return 0;
        } catch (IOException e) {
            return ERR_BODY;
        }
    }

    private static boolean isWholePdf(byte[] body) {
        if (body.length < 16) return false;
        if (!new String(body, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) return false;
        int from = Math.max(0, body.length - 32);
        return new String(body, from, body.length - from, StandardCharsets.ISO_8859_1).contains("%%EOF");
    }

    public void freeFildcrypt() {
        path = null;
    }
}
