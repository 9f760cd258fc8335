/*
 * Holds one heartbeat result as three strings: tip, bean_num and time_len.
 * HeartBeatCallback.onHeartBeat passes an instance together with a String key, and toString prints
 * all three values.
 */
package com.peldavan.mediaplayer.bean;

public class HeartBeatBean {

    private String tip;
    private String bean_num;
    private String time_len;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getBean_num() {
        return bean_num;
    }

    public void setBean_num(String bean_num) {
        this.bean_num = bean_num;
    }

    public String getTime_len() {
        return time_len;
    }

    public void setTime_len(String time_len) {
        this.time_len = time_len;
    }

    @Override
    public String toString() {
        return "HeartBeatBean{" +
                "tip='" + tip + '\'' +
                ", bean_num='" + bean_num + '\'' +
                ", time_len='" + time_len + '\'' +
                '}';
    }
}
