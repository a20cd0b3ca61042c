/*
 * Mutable bean for a notification push. The top level has action, notifyMsgId, tm and sign. The
 * nested NotifyContent holds title, content, intro, dtype, url and an int isBrowser. Every field
 * has a plain getter and setter with no checks, so unset strings stay null, isBrowser stays 0 and
 * getData returns null until setData is called.
 */
package com.dalterio.module.online.model;

public class NotifyMessage {
    private String action;
    private String notifyMsgId;
    private String tm;
    private String sign;
    private NotifyContent data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNotifyMsgId() {
        return notifyMsgId;
    }

    public void setNotifyMsgId(String notifyMsgId) {
        this.notifyMsgId = notifyMsgId;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public NotifyContent getData() {
        return data;
    }

    public void setData(NotifyContent data) {
        this.data = data;
    }

    /**
     * Static nested class, so a NotifyContent can be built and filled on its own before setData
     * attaches it to a message.
     */
    public static class NotifyContent {
        private String title;
        private String content;
        private String intro;
        /**
         * Picks which notice the push updates; OnLineClientTest expects dtype 1, 2 and 3 to set
         * the marquee, board and popup flags.
         */
        private String dtype;
        private String url;
        private int isBrowser;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getDtype() {
            return dtype;
        }

        public void setDtype(String dtype) {
            this.dtype = dtype;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIsBrowser() {
            return isBrowser;
        }

        public void setIsBrowser(int isBrowser) {
            this.isBrowser = isBrowser;
        }
    }
}
