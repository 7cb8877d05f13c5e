/*
 * Downloads over HTTP in a blocking way on the calling thread. The constructor stores the file
 * name, URL and directory, and download() copies the response body to that file in 4 KB chunks.
 */
package com.ad.goply.letag.ad.channeltype.adself.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into dirPath/fileName; download() returns when the file is complete.
 */
public class SynFileDownloader {
    private String fileName;
    private String url;
    private String dirPath;

    public SynFileDownloader(String fileName, String url, String dirPath) {
        this.fileName = fileName;
        this.url = url;
        this.dirPath = dirPath;
    }

    public void download() throws IOException {
        // An HTTP error status makes getInputStream throw an IOException, which reaches the
        // caller.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = conn.getInputStream();
            // The directory must already exist, or FileNotFoundException propagates; an existing
            // file is overwritten.
            OutputStream out = new FileOutputStream(new File(dirPath, fileName));
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // The connection is disconnected whether the copy succeeds or throws.
            conn.disconnect();
        }
    }
}
