/*
 * Serializable holder for one video's place in a course: two integer indexes, a title, a sequence
 * id, a position within that sequence and a video id. Each value has a plain getter and setter,
 * and toString lists all six for logging.
 */
package com.peldavan.mediaplayer;

import java.io.Serializable;

public class OtherParamsBean implements Serializable {
    /**
     * Fixed serial version: serialized forms stay readable while it is unchanged, and changing it
     * makes earlier forms fail to deserialize.
     */
    private static final long serialVersionUID = -1875882268356285716L;

    private int intPosition;// 对应 VideDefinition 的id

    private int intIndex;// 对应的视屏URL在集合中的索引。

    private String strTitle;// 视屏中的标签--章节名称

    private String strSequendID;// 对应的章节的ID--章节ID

    private int intSequencePos;// 每个章视屏对应的序号--某个sequence的顺序

    private String strVideoId;

    public int getIntIndex() {
        return intIndex;
    }

    public int getIntPosition() {
        return intPosition;
    }

    /**
     * The accessor pair drops the "Int" prefix, so bean-style tools see a property named
     * sequencePos, not intSequencePos.
     */
    public int getSequencePos() {
        return intSequencePos;
    }

    public String getStrSequendID() {
        return strSequendID;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrVideoId() {
        return strVideoId;
    }

    public void setIntIndex(int intIndex) {
        this.intIndex = intIndex;
    }

    public void setIntPosition(int intPosition) {
        this.intPosition = intPosition;
    }

    public void setSequencePos(int intSequencePos) {
        this.intSequencePos = intSequencePos;
    }

    public void setStrSequendID(String strSequendID) {
        this.strSequendID = strSequendID;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setStrVideoId(String strVideoId) {
        this.strVideoId = strVideoId;
    }

    @Override
    public String toString() {
        return "OtherParamsBean{" +
                "intPosition=" + intPosition +
                ", intIndex=" + intIndex +
                ", strTitle='" + strTitle + '\'' +
                ", strSequendID='" + strSequendID + '\'' +
                ", intSequencePos=" + intSequencePos +
                ", strVideoId='" + strVideoId + '\'' +
                '}';
    }
}
