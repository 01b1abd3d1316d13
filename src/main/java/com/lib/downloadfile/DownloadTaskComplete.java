/*
 * Callback that a download reports its result code to when it ends.
 */
package com.lib.downloadfile;

/** Gets the end of a file download: 1 when the file was loaded, 2 when the download was dropped. */
public interface DownloadTaskComplete {

    void download_process_finish(int result);

}
