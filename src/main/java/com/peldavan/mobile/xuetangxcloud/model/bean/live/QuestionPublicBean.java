/*
 * Models a public question with its author, a pinned flag, a creation time string and a list of
 * replies, and each reply nests its own author. The outer class and each nested class implement
 * Serializable with a fixed serialVersionUID, so the whole tree can be serialized together. Each
 * toString builds a one-line dump, and the outer dump includes the nested dumps through string
 * concatenation.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.live;

import java.io.Serializable;
import java.util.List;

public class QuestionPublicBean implements Serializable {

    /**
     * A fixed ID keeps stored or passed serialized forms readable after fields change, as long as
     * the change stays compatible. Changing the number makes older serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6405623603598431378L;

    /**
     * The question id is a String, while user and reply ids below are ints, so they cannot be
     * compared directly.
     */
    private String id;
    private String content;
    /**
     * Exposed through isToped()/setToped(); as a primitive it is false unless set.
     */
    private boolean toped;
    private UserinfoBean userinfo;
    /**
     * Kept as a raw string; no date parsing happens here.
     */
    private String created;
    /**
     * May be null until set. For the whole object to serialize, the List implementation must
     * itself be serializable, as well as the RepliesBean elements.
     */
    private List<RepliesBean> replies;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isToped() {
        return toped;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public String getCreated() {
        return created;
    }

    public List<RepliesBean> getReplies() {
        return replies;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setToped(boolean toped) {
        this.toped = toped;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setReplies(List<RepliesBean> replies) {
        this.replies = replies;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and a null prints as the word null. Both userinfo
        // and replies print through their own toString, and replies uses the list's bracketed
        // form.
        return "QuestionPublicBean{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", toped=" + toped +
                ", userinfo=" + userinfo +
                ", created='" + created + '\'' +
                ", replies=" + replies +
                '}';
    }

    /**
     * Author of the question, nested inside this class and serialized with it, so it must stay
     * Serializable.
     */
    public static class UserinfoBean implements Serializable {

        private static final long serialVersionUID = 8757476682200370214L;
        private String name;
        private int id;
        private String avatar;

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public String toString() {
            return "UserinfoBean{" +
                    "id=" + id +
                    ", avatar='" + avatar + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * One reply entry. Its userinfo uses UserinfoBeanX rather than UserinfoBean, though both hold
     * name, id and avatar.
     */
    public static class RepliesBean implements Serializable {

        private static final long serialVersionUID = -7233009605257746589L;
        private UserinfoBeanX userinfo;
        private String created;
        /**
         * A reply id is an int, unlike the String question id.
         */
        private int id;
        private String content;

        public UserinfoBeanX getUserinfo() {
            return userinfo;
        }

        public String getCreated() {
            return created;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public void setUserinfo(UserinfoBeanX userinfo) {
            this.userinfo = userinfo;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "RepliesBean{" +
                    "id=" + id +
                    ", userinfo=" + userinfo +
                    ", content='" + content + '\'' +
                    ", created='" + created + '\'' +
                    '}';
        }

        /**
         * Same fields as UserinfoBean, but the name field is reached through getNickname and
         * setNickname. Property names drawn from the accessors therefore read nickname, while the
         * field itself is name.
         */
        public static class UserinfoBeanX implements Serializable {

            private static final long serialVersionUID = -66386326869733958L;
            private String name;
            private int id;
            private String avatar;

            /**
             * Returns the name field; no separate nickname value exists.
             */
            public String getNickname() {
                return name;
            }

            public int getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setNickname(String name) {
                this.name = name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            @Override
            public String toString() {
                // Labels the value name=, matching the field rather than the getNickname accessor.
                return "UserinfoBeanX{" +
                        "id=" + id +
                        ", avatar='" + avatar + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }
    }
}
