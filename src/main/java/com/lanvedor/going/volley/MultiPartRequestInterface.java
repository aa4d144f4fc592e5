/*
 * Declares how text values and files are added under a parameter name and read back as maps.
 */
package com.lanvedor.going.volley;

import java.io.File;
import java.util.Map;

public interface MultiPartRequestInterface {

    Map<String, String> getStringUploads();
    Map<String, File> getFileUploads();
    void addStringUpload(String param, String content);
    void addFileUpload(String param, File file);


}
