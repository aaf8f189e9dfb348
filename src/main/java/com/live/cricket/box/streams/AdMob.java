/*
 * Fills static fields of Helping2 when constructed. It Base64-decodes a string from a native
 * method and splits it on colons. Each of the first three parts then goes through Helping2.convert
 * and a second decode. Any exception is printed and leaves the fields as set up to that point.
 */
package com.live.cricket.box.streams;

import android.util.Base64;

import com.s3.live.cricket.helper.Helping2;

public class AdMob {

    public AdMob() {

        try {
            String array=gets(stringFromJNI1());
            // Four or more parts are needed, because arr[3] is read first. Fewer parts throw
            // ArrayIndexOutOfBoundsException into the catch.
            String arr[] = array.split(":");
            Helping2.developer_id=arr[3];
            String b =gets(Helping2.convert(arr[0]));
            Helping2.developer_id=arr[0];
            Helping2.admob_id=gets(Helping2.convert(arr[1]));
            Helping2.developer_id=arr[1];
            Helping2.start_app_id=gets(Helping2.convert(arr[2]));
            Helping2.developer_id=b;


        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Returns the UTF-8 text of a Base64 input, or null if decoding throws.
     */
    public String gets(String b) {
        String c = null;
        try {
            byte data[] = Base64.decode(b, Base64.DEFAULT);
            c = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Inverse of gets. With Base64.DEFAULT the output ends with a line break. Failures are
     * swallowed and return null.
     */
    public String getE(String a) {
        String c = null;
        try {
            byte data[] = a.getBytes("UTF-8");
            c = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return c;

    }


    public native String stringFromJNI1();
}
