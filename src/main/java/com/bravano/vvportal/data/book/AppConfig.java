package com.bravano.vvportal.data.book;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AppConfig extends ApiStatus {
    public int enabled;
    public int count;
    public int index;
    public int offset;
    public int limit;
    public String title;
    public String subtitle;
    public int ordinal;
    public int code;
    public String name;
    public String description;
    public int size;
    public String label;
    public int duration;
    public String url;
    public int width;
    public int height;
    public int left;
    public int top;
    public int depth;
    public String imageUrl;
    public int pageNumber;
    public List<Section> sections;
    public int mode = 1;
    public String footer;
    public int phase;
    public String caption;
    public Info info;
    public PriceInfo priceInfo;
    public List<Ad> ads;
    public String note;
    public int total;
    public List<Assignment> assignments;
    public int category;
    public int rank;
    public int version;
    public int level;
    public String tagOne;
    public String tagTwo;
    public String tagThree;

    public AppConfig(
            long timestamp,
            int statusCode,
            JSONObject jsonObject,
            int enabled,
            int count,
            int index,
            int offset,
            int limit,
            String title,
            String subtitle,
            int ordinal,
            int code,
            String name,
            String description,
            int size,
            String label,
            int duration,
            String url,
            int width,
            int height,
            int left,
            int top,
            int depth,
            String imageUrl,
            int pageNumber,
            List<Section> sections,
            int mode,
            String footer,
            int phase,
            String caption,
            Info info,
            PriceInfo priceInfo,
            List<Ad> ads,
            String note,
            int total,
            List<Assignment> assignments,
            int category,
            int rank,
            int version,
            int level,
            String tagOne,
            String tagTwo,
            String tagThree) {
        super(timestamp, statusCode, jsonObject);
        this.tagOne = tagOne;
        this.tagTwo = tagTwo;
        this.tagThree = tagThree;
        this.version = version;
        this.level = level;
        this.rank = rank;
        this.category = category;
        this.enabled = enabled;
        this.count = count;
        this.index = index;
        this.offset = offset;
        this.limit = limit;
        this.title = title;
        this.subtitle = subtitle;
        this.ordinal = ordinal;
        this.code = code;
        this.name = name;
        this.description = description;
        this.size = size;
        this.label = label;
        this.duration = duration;
        this.url = url;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.depth = depth;
        this.imageUrl = imageUrl;
        this.pageNumber = pageNumber;
        this.sections = sections;
        this.mode = mode;
        this.footer = footer;
        this.phase = phase;
        this.caption = caption;
        this.info = info;
        this.priceInfo = priceInfo;
        this.ads = ads;
        this.note = note;
        this.total = total;
        this.assignments = assignments;
    }

    public static class Section {
        public int kind;
        public String title;
        public int position;
        public int count;

        public Section() {
        }

        public Section(int kind, String title, int position, int count) {
            this.kind = kind;
            this.title = title;
            this.position = position;
            this.count = count;
        }

        public boolean isKind6() {
            return kind == 6;
        }

        public boolean isKind3() {
            return kind == 3;
        }

        public boolean isKind4() {
            return kind == 4;
        }

        public boolean isKind1() {
            return kind == 1;
        }
    }

    public static class Info {
        public String title;
        public String subtitle;
        public String summary;

        public Info(String title, String subtitle, String summary) {
            this.title = title;
            this.subtitle = subtitle;
            this.summary = summary;
        }
    }

    public static class PriceInfo {
        public int price;
        public int discountPrice;
        public long validUntil;

        public PriceInfo(int price, int discountPrice, long validUntil) {
            this.price = price;
            this.discountPrice = discountPrice;
            this.validUntil = validUntil;
        }
    }

    public static class Ad implements Serializable {
        public String title;
        public AdImages images;
        public long expireTime;
        public int showFlag;
        public int clickFlag;
        public int pinFlag;
        public String link;
        public int position;

        public Ad() {
        }

        public Ad(String title, AdImages images, long expireTime, int showFlag, int clickFlag, int pinFlag, String link, int position) {
            this.title = title;
            this.images = images;
            this.expireTime = expireTime;
            this.showFlag = showFlag;
            this.clickFlag = clickFlag;
            this.pinFlag = pinFlag;
            this.link = link;
            this.position = position;
        }

        public boolean isVisible() {
            return showFlag == 1;
        }

        public boolean isClickable() {
            return clickFlag == 1;
        }

        public boolean isPinned() {
            return pinFlag == 1;
        }

        public static class AdImages implements Serializable {
            public String smallUrl;
            public String mediumUrl;
            public String largeUrl;

            public AdImages(String smallUrl, String mediumUrl, String largeUrl) {
                this.smallUrl = smallUrl;
                this.mediumUrl = mediumUrl;
                this.largeUrl = largeUrl;
            }
        }
    }

    public static class Assignment {
        public int id;
        public String title;
        public int kind;
        public int count;
        public int enabled;
        public AssignmentTime time;
        public AssignmentBonus bonus;
        public AssignmentBonusLimit bonusLimit;
        public String description;

        public Assignment() {
        }

        public Assignment(
                int id,
                String title,
                int kind,
                int count,
                int enabled,
                AssignmentTime time,
                AssignmentBonus bonus,
                AssignmentBonusLimit bonusLimit,
                String description) {
            this.id = id;
            this.title = title;
            this.kind = kind;
            this.count = count;
            this.enabled = enabled;
            this.time = time;
            this.bonus = bonus;
            this.bonusLimit = bonusLimit;
            this.description = description;
        }

        public boolean isEnabled() {
            return enabled == 1;
        }

        public boolean isSpecialKind() {
            return kind == 7 || kind == 9 || kind == 11 || kind == 13;
        }

        public static class AssignmentBonusLimit {
            public int limit;
            public int count;

            public AssignmentBonusLimit(int limit, int count) {
                this.limit = limit;
                this.count = count;
            }
        }

        public static class AssignmentBonus {
            public int kind;
            public int amount;

            public AssignmentBonus(int kind, int amount) {
                this.kind = kind;
                this.amount = amount;
            }
        }

        public static class AssignmentTime {
            public int type;
            public long start;
            public long end;

            public AssignmentTime(int type, long start, long end) {
                this.type = type;
                this.start = start;
                this.end = end;
            }

            public boolean isActive() {
                long now = System.currentTimeMillis() / 1000L;

                if (!(start < 0 || end < 0)) {
                    return end >= start && now >= start && now <= end;
                } else {
                    return false;
                }
            }

            public boolean isFixed() {
                return type == 2;
            }
        }
    }
}
