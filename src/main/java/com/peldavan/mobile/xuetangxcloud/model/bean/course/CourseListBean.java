/*
 * Holds a list of course entries together with a separate total count. Each CoursesBean carries a
 * course's identifiers, names, schedule and enrollment values, thumbnail URLs, payment types and a
 * list of StaffBean entries for people linked to it. All three classes are plain holders: setters
 * store the given values or list references and getters hand them back unchanged, with no
 * validation and no derived values. Unlike CourseChapterSBean, none of them implements
 * Serializable.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import java.util.List;

/**
 * Item中的数据映射bean
 */

public class CourseListBean {


    private List<CoursesBean> courses;
    /**
     * Stored independently of courses; nothing here keeps it equal to courses.size(), so callers
     * should not assume the two match.
     */
    private int total;

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public int getTotal() {
        return total;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class CoursesBean {

        /**
         * Stored as given rather than counted from any chapter list, since this bean holds none;
         * reads 0 when never set.
         */
        private int chapter_num;
        private String course_num;
        private String course_start_status;
        /**
         * Typed Object rather than String like start, so any value type can be stored here and the
         * getter returns it unconverted; callers must check its runtime type, and null, before
         * using it as text.
         */
        private Object end;
        private String enroll_status;
        /**
         * Also typed Object, while the matching enrollment_start is a String, so the start and end
         * of enrollment have to be read differently by callers.
         */
        private Object enrollment_end;
        private String enrollment_start;
        private int enrollments;
        private String id;
        private String name;
        private String org;
        private String org_name;
        private String owner;
        /**
         * Held as an int, not a boolean, so any integer can be stored; this class gives no meaning
         * to particular values.
         */
        private int serialized;
        private String start;
        private String subtitle;
        private String thumbnail;
        /**
         * A second image URL string kept beside thumbnail; the two are independent and neither
         * falls back to the other when null.
         */
        private String thumbnail_1080x600;
        /**
         * Another int with no interpretation here; it reads 0 both when set to 0 and when never
         * set.
         */
        private int unregister;
        /**
         * Each element is a string; the list itself is whatever reference was set, and null until
         * then.
         */
        private List<String> payment_type;
        private List<StaffBean> staff;

        public int getChapter_num() {
            return chapter_num;
        }

        public String getCourse_num() {
            return course_num;
        }

        public String getCourse_start_status() {
            return course_start_status;
        }

        public Object getEnd() {
            return end;
        }

        public String getEnroll_status() {
            return enroll_status;
        }

        public Object getEnrollment_end() {
            return enrollment_end;
        }

        public String getEnrollment_start() {
            return enrollment_start;
        }

        public int getEnrollments() {
            return enrollments;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOrg() {
            return org;
        }

        public String getOrg_name() {
            return org_name;
        }

        public String getOwner() {
            return owner;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it are seen by this bean
         * and by any other holder of the same reference.
         */
        public List<String> getPayment_type() {
            return payment_type;
        }

        public int getSerialized() {
            return serialized;
        }

        public List<StaffBean> getStaff() {
            return staff;
        }

        public String getStart() {
            return start;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getThumbnail_1080x600() {
            return thumbnail_1080x600;
        }

        public int getUnregister() {
            return unregister;
        }

        public void setChapter_num(int chapter_num) {
            this.chapter_num = chapter_num;
        }

        public void setCourse_num(String course_num) {
            this.course_num = course_num;
        }

        public void setCourse_start_status(String course_start_status) {
            this.course_start_status = course_start_status;
        }

        public void setEnd(Object end) {
            this.end = end;
        }

        public void setEnroll_status(String enroll_status) {
            this.enroll_status = enroll_status;
        }

        public void setEnrollment_end(Object enrollment_end) {
            this.enrollment_end = enrollment_end;
        }

        public void setEnrollment_start(String enrollment_start) {
            this.enrollment_start = enrollment_start;
        }

        public void setEnrollments(int enrollments) {
            this.enrollments = enrollments;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrg(String org) {
            this.org = org;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setPayment_type(List<String> payment_type) {
            this.payment_type = payment_type;
        }

        public void setSerialized(int serialized) {
            this.serialized = serialized;
        }

        public void setStaff(List<StaffBean> staff) {
            this.staff = staff;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setThumbnail_1080x600(String thumbnail_1080x600) {
            this.thumbnail_1080x600 = thumbnail_1080x600;
        }

        public void setUnregister(int unregister) {
            this.unregister = unregister;
        }

        /**
         * One staff member linked to a course, identified by an int id, unlike the String id of
         * CoursesBean.
         */
        public static class StaffBean {

            private int id;
            private String avatar;
            private String name;
            private String org;
            /**
             * An int code with no mapping to names in this class; 0 is also what an unset role
             * reads as.
             */
            private int role;
            private String position;
            private String department;
            private String company;
            /**
             * Free text stored as given, with no trimming or length limit applied by this class.
             */
            private String about;

            public String getAbout() {
                return about;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCompany() {
                return company;
            }

            public String getDepartment() {
                return department;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getOrg() {
                return org;
            }

            public String getPosition() {
                return position;
            }

            public int getRole() {
                return role;
            }

            public void setAbout(String about) {
                this.about = about;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOrg(String org) {
                this.org = org;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setRole(int role) {
                this.role = role;
            }
        }
    }
}
