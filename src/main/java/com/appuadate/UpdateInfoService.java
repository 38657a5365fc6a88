/*
 * Downloads update.json over a blocking URL stream and turns it into an UpdateInfo with fastjson.
 * Any network, read or parse failure leaves getUpDateInfo as an exception for the caller.
 */
package com.appuadate;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import win.sharenote.canon.MainActivity;

/**
 * Reads update.json, {"version", "description", "url"}, from the data server at
 * MainActivity.yijianUrl. Runs off the main thread.
 */
public class UpdateInfoService {

    public UpdateInfoService(Context context) {
    }

    public UpdateInfo getUpDateInfo() throws Exception {
        InputStream in = new URL(MainActivity.yijianUrl + "/update.json").openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies up to 4096 bytes per pass until read returns -1, so an answer of any length
            // ends up whole in out before it is decoded.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(out.toString("UTF-8"), UpdateInfo.class);
        } finally {
            in.close();
        }
    }
}
