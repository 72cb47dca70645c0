/*
 * Maps a task-submit reply: flag is the status text, and message is a JSON array turned into a
 * list of MessageBean objects. Gson fills the private fields by name and uses the
 * List<MessageBean> generic type to build the elements, so field names must match the reply keys.
 * Both the outer and the nested class are Serializable, so the list can go into an intent.
 */
package com.meltavel.data;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a task submit, parsed with Gson: flag is the status and message the created task(s).
 */
public class TaskBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flag;
    /**
     * Null when the reply has no message key; a single object where an array is expected makes
     * Gson fail the parse.
     */
    private List<MessageBean> message;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    /**
     * One submitted task; passed to the success screen as the "message" extra.
     */
    public static class MessageBean implements Serializable {

        /**
         * The class is static nested, so it can be built and serialized without an outer TaskBean,
         * and Gson can create it directly.
         */
        private static final long serialVersionUID = 1L;

        private String task_id;
        private String task_type;
        private String task_tel;
        private String hou_addr;
        /**
         * Date and time arrive as two separate strings; nothing here combines or parses them.
         */
        private String create_date;
        private String create_time;
        private String task_description;

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getTask_type() {
            return task_type;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }

        public String getTask_tel() {
            return task_tel;
        }

        public void setTask_tel(String task_tel) {
            this.task_tel = task_tel;
        }

        public String getHou_addr() {
            return hou_addr;
        }

        public void setHou_addr(String hou_addr) {
            this.hou_addr = hou_addr;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getTask_description() {
            return task_description;
        }

        public void setTask_description(String task_description) {
            this.task_description = task_description;
        }
    }
}
