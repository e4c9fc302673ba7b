/*
 * Plain data holder for one page position in the content: chapter and topic names, the chapter,
 * topic, sub-topic and detail indices, a page number, and a creation date kept as a string. It has
 * only getters and setters and no validation, so an index may hold any int and the names or date
 * may be null; any range or ordering rules belong to the code that fills it.
 */
package com.cytavel.model;

public class PageDetail {
    private String chapterName;
    private String topicName;
    private int chapterIndex;
    private int topicIndex;
    private int subTopicIndex;
    private int detailIndex;
    private int pageNumber;
    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String createdDate;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    public int getSubTopicIndex() {
        return subTopicIndex;
    }

    public void setSubTopicIndex(int subTopicIndex) {
        this.subTopicIndex = subTopicIndex;
    }

    public int getDetailIndex() {
        return detailIndex;
    }

    public void setDetailIndex(int detailIndex) {
        this.detailIndex = detailIndex;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }


}
