/*
 * Holds one channel's display and content settings as public fields, all filled by a single
 * constructor, and gives channels value semantics for sorting and hashing. Its status is read
 * through the four state predicates, each comparing state with one STATE_ constant. compareTo
 * sorts channels by the order field, highest first. equals and hashCode agree on the same ten
 * fields, so a channel can serve as a key in a hash-based collection as long as those fields are
 * not changed while it is stored.
 */
package com.bravano.vvportal.model;

import com.bravano.vvportal.microlib.bean.ChannelGroup;
import com.bravano.vvportal.microlib.bean.ComponentInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Comparable is used raw, so compareTo takes Object and casts it; comparing with anything that is
 * not a Channel throws ClassCastException.
 */
public class Channel implements Serializable, Comparable {

    /**
     * Each value below is checked by exactly one isStateX method, and a state outside 1 to 4 makes
     * all four methods return false.
     */
    public static final int STATE_PUBLISH1 = 1;
    public static final int STATE_PUBLISH2 = 2;
    public static final int STATE_DELETE = 3;
    public static final int STATE_INVISIBLE = 4;


    public int                 channelId;
    public int                 type;
    public String              title;
    public int                 layoutType;
    public int                 order;
    public int                 lineCount;
    public String              description;
    public String              summary;
    public String              subtitle;
    public List<Series>        sections;
    public String              coverUrl;
    public String              thumbUrl;
    public int                 pageCount;
    public Channel             parent;
    public List<Section>       subgroups;
    public List<ChannelGroup> groupList;
    public List<ComponentInfo> componentList;
    public int                 state;
    public int                 revision;
    public ProductInfo layout;
    public int showTitle;        ///< 是否显示标题
    public int showMore;         ///< 是否显示“更多”
    public int colorMode;        ///< 配色方案
    public int hideIfEmpty;      ///< 是否无数据时隐藏
    public int sortMode;         ///< 排序方式
    public int maxItems;         ///< 限制条数
    public int width;            ///< 宽
    public int height;           ///< 高
    public int marginTop;        ///< 上边距
    public int marginBottom;     ///< 下边距
    public String background;    ///< 背景
    public int borderWidth;      ///< 边线粗
    public int radius;           ///< 圆角
    public int padding;          ///< 内边距
    public int rows;             ///< 行数
    public int spacing;          ///< 间距
    public int style;            ///< 风格
    public List<String> tags;
    public String link;          ///< 链接

    /**
     * Copies each argument into its field. The parameter order differs from the field declaration
     * order, so callers must follow the parameter list. parent and description are not parameters,
     * so they stay null until assigned directly.
     */
    public Channel(int channelId, int pageCount, String coverUrl, String thumbUrl, int type, String title, int layoutType,
                   int lineCount, int order, String subtitle, String summary, int width, int height, int marginTop, int marginBottom, int style, int rows, int spacing,
                   String background, int borderWidth, int radius, int padding,
                   List<Series> sections, List<Section> subgroups, int showTitle, int showMore, int colorMode, int hideIfEmpty, int sortMode, String link, List<ChannelGroup> groupList,
                   List<ComponentInfo> componentList, int maxItems, int revision, List<String> tags, ProductInfo layout, int state) {
        this.state = state;
        this.layout = layout;
        this.channelId = channelId;
        this.pageCount = pageCount;
        this.coverUrl = coverUrl;
        this.thumbUrl = thumbUrl;
        this.type = type;
        this.title = title;
        this.layoutType = layoutType;
        this.lineCount = lineCount;
        this.order = order;
        this.subtitle = subtitle;
        this.summary = summary;
        this.width = width;
        this.height = height;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.style = style;
        this.rows = rows;
        this.spacing = spacing;
        this.background = background;
        this.borderWidth = borderWidth;
        this.radius = radius;
        this.padding = padding;
        this.sections = sections;
        this.subgroups = subgroups;
        this.showTitle = showTitle;
        this.showMore = showMore;
        this.colorMode = colorMode;
        this.hideIfEmpty = hideIfEmpty;
        this.sortMode = sortMode;
        this.link = link;
        this.groupList = groupList;
        this.componentList = componentList;
        this.maxItems = maxItems;
        this.revision = revision;
        this.tags = tags;

    }

    public boolean isStateThree() {
        return state == STATE_DELETE;
    }

    public boolean isStateOne() {
        return state == STATE_PUBLISH1;
    }

    public boolean isStateTwo() {
        return state == STATE_PUBLISH2;
    }

    @Override
    public int compareTo(Object o) {
        // Negates the difference of order, so a higher order sorts first: this.order 5 against 3
        // gives c = 2 and returns -2, placing this channel ahead in an ascending sort.
        Channel channel = (Channel) o;
        int c = order - channel.order;
        return -c;
    }

    public boolean isStateFour() {
        return state == STATE_INVISIBLE;
    }

    /**
     * Equal only for the exact same class with matching channelId, type, layoutType, order,
     * lineCount, revision, title, summary, subtitle and sections. Strings and the list compare by
     * content, and null matches only null. Layout fields such as width and style, and state, are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        if (channelId != channel.channelId) return false;
        if (type != channel.type) return false;
        if (layoutType != channel.layoutType) return false;
        if (order != channel.order) return false;
        if (lineCount != channel.lineCount) return false;
        if (revision != channel.revision) return false;
        if (title != null ? !title.equals(channel.title) : channel.title != null) return false;
        if (summary != null ? !summary.equals(channel.summary) : channel.summary != null) return false;
        if (subtitle != null ? !subtitle.equals(channel.subtitle) : channel.subtitle != null) return false;
        return sections != null ? sections.equals(channel.sections) : channel.sections == null;

    }

    /**
     * Mixes the same ten fields that equals compares, using the 31 multiplier and 0 for null
     * references. A field added to equals must be added here too, or equal channels could hash
     * differently.
     */
    @Override
    public int hashCode() {
        int result = channelId;
        result = 31 * result + type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + layoutType;
        result = 31 * result + order;
        result = 31 * result + lineCount;
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + revision;
        result = 31 * result + (sections != null ? sections.hashCode() : 0);
        return result;
    }


    /**
     * Prints only id, type, order and the two lists, each list through its own toString.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "id=" + channelId +
                ", type=" + type +
                ", order=" + order +
                ", groupList=" + groupList +
                ", componentList=" + componentList +
                '}';
    }
}
