package com.peldavan.mobile.xuetangxcloud.util.download;

/**
 * One card of the downloading list; DownloadingFragment only keeps and clears a list of them.
 */
public class DownloadCardBean {
}
