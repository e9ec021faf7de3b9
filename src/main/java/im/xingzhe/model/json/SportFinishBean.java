/*
 * These beans are filled by field name, so every field copies the server's snake_case JSON key,
 * and nested classes model the nested objects. Getters expose the parsed values.
 * RewardBean.setReceived is the only method that changes a value after parsing.
 */
package im.xingzhe.model.json;

import java.util.List;

/**
 * What the server gives for a finished workout (the sport finish reward): the workout's heat
 * rating, the career records it set and the rewards it earned.
 */
public class SportFinishBean {

    /**
     * Any of the three top-level parts can be null when the server leaves its key out, so callers
     * must check before reading into it.
     */
    private WorkoutRateBean workout_rate;
    private List<CareerRecordsBean> career_records;
    private List<RewardBean> reward;

    public WorkoutRateBean getWorkout_rate() {
        return workout_rate;
    }

    public List<CareerRecordsBean> getCareer_records() {
        return career_records;
    }

    public List<RewardBean> getReward() {
        return reward;
    }

    public static class WorkoutRateBean {

        /**
         * The heat rating stays the server's text; no number is parsed here.
         */
        private String avg_heat_km_rate;

        public String getAvg_heat_km_rate() {
            return avg_heat_km_rate;
        }
    }

    public static class CareerRecordsBean {

        private String icon;
        private String title;
        /**
         * The record value is text, so its formatting and units come from the server.
         */
        private String value;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    public static class RewardBean {

        private boolean received;
        /**
         * The reward's title, link and picture sit in this nested object, which is null if the key
         * is missing.
         */
        private RewardValueDetailBean reward_value_detail;

        public boolean isReceived() {
            return received;
        }

        /**
         * This is the only setter in the file, so received is the only value that can change after
         * parsing.
         */
        public void setReceived(boolean received) {
            this.received = received;
        }

        public RewardValueDetailBean getReward_value_detail() {
            return reward_value_detail;
        }
    }

    public static class RewardValueDetailBean {

        private String title;
        private String link;
        private String pic;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getPic() {
            return pic;
        }
    }
}
