/*
 * Holds paging state for a result list and derives everything else from the page size, the total
 * record count, the current page, and a group size that bundles pages into groups of page links.
 * Constructors clamp their inputs, and the page size and current page getters clamp again on every
 * read. Derived values are recomputed from those getters each time rather than cached.
 */
package obnotor.web;

import java.io.Serializable;
import java.util.List;

import obnotor.Obnotor;

/**
 * 分頁查詢對象
 */
public class Page<T> extends Obnotor implements Serializable{
	private static final long serialVersionUID = -5389676671297826276L;
	
	public static final int FIRST_PAGE = 1;
	public static final int FIRST_GROUP = 1;
	
	public static final int DEFAULT_PAGE_SIZE = 10;
	public static final int DEFAULT_GROUP_SIZE = 5;
	
	private int pageSize;
	private int totalRecords;
	private int currentPage;
	private int groupSize;
	
	private List<T> datas;
	private PageManager<T> pageManager;
	
	/**
	 * pageSize and totalRecords must be set before the current page is clamped, because getMaxPage
	 * reads them. For example, pageSize 10, totalRecords 25 and currentPage 7 give a max page of
	 * 3, so the current page becomes 3.
	 */
	public Page(int pageSize, int currentPage, int totalRecords, int groupSize, List<T> datas){
		this.pageSize = pageSize <= 0? DEFAULT_PAGE_SIZE : pageSize;
		this.totalRecords = totalRecords < 0? 0 : totalRecords;
		if(currentPage <= 0){
			this.currentPage = FIRST_PAGE;
		} else if(currentPage > this.getMaxPage()){
			this.currentPage = this.getMaxPage();
		} else{
			this.currentPage = currentPage;
		}
		this.groupSize = groupSize <= 0? DEFAULT_GROUP_SIZE : groupSize;
		this.datas = datas;
	}
	public Page(int pageSize, int currentPage, int totalRecords, int groupSize){
		this(pageSize, currentPage, totalRecords, groupSize, null);
	}
	public Page(int pageSize, int currentPage, int totalRecords, List<T> datas){
		this(pageSize, currentPage, totalRecords, DEFAULT_GROUP_SIZE, datas);
	}
	public Page(int pageSize, int currentPage, int totalRecords){
		this(pageSize, currentPage, totalRecords, DEFAULT_GROUP_SIZE, null);
	}
	public Page(int pageSize, int totalRecords, List<T> datas){
		this(pageSize, FIRST_PAGE, totalRecords, DEFAULT_GROUP_SIZE, datas);
	}
	public Page(int currentPage, int totalRecords){
		this(DEFAULT_PAGE_SIZE, currentPage, totalRecords, DEFAULT_GROUP_SIZE, null);
	}
	public Page(int totalRecords){
		this(DEFAULT_PAGE_SIZE, FIRST_PAGE, totalRecords, DEFAULT_GROUP_SIZE, null);
	}
	public Page(List<T> datas){
		this(DEFAULT_PAGE_SIZE, FIRST_PAGE, 0, DEFAULT_GROUP_SIZE, datas);
	}
	/**
	 * this(null) resolves to the List constructor, which gives zero records and a single page.
	 */
	public Page(){
		this(null);
	}
	
	public int getGroupSize() {
		return groupSize;
	}
	/**
	 * Stored unchecked and not re-normalized on read, while every group calculation divides by it,
	 * so it must be positive.
	 */
	public void setGroupSize(int groupSize) {
		this.groupSize = groupSize;
	}
	
	public int getPageSize() {
		if(pageSize <= 0){
			pageSize = DEFAULT_PAGE_SIZE;
		}
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * Not clamped here; getCurrentPage pulls any stored value back into the range 1 to max page
	 * when read and writes the result back.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getCurrentPage(){
		if(currentPage <= 0){
			currentPage = FIRST_PAGE;
		}
		if(currentPage > this.getMaxPage()){
			currentPage = this.getLastPage();
		}
		return currentPage;
	}

	public boolean isFullPage() {
		// && binds tighter than ||, so the page is full when the total divides evenly by the page
		// size or another page follows. With size 10 and 25 records, pages 1 and 2 are full and
		// page 3 is not.
		if(this.getTotalRecords() > 0 && this.getTotalRecords() % this.getPageSize() == 0 ||
				this.hasNextPage()){
			return true;
		}
		return false;
	}
	
	public int getTotalRecords() {
		return totalRecords;
	}
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
	
	public boolean hasNextGroup(){
		if(getCurrentGroup() < getMaxGroup()){
			return true;
		}
		return false;
	}
	
	public boolean hasPreGroup(){
		if(getCurrentGroup() > FIRST_GROUP){
			return true;
		}
		return false;
	}
	
	public boolean isFirstGroup(){
		if(getCurrentGroup() == FIRST_GROUP){
			return true;
		}
		return false;
	}
	
	public boolean isLastGroup(){
		if(getCurrentGroup() == getMaxGroup()){
			return true;
		}
		return false;
	}
	
	public int getMaxGroup(){
		// Ceiling of max page over group size; for example, 12 pages in groups of 5 give 3 groups.
		return getLastPage() == 1? 1 : 
			getMaxPage() % getGroupSize() == 0? 
			getMaxPage() / getGroupSize() : getMaxPage() / getGroupSize() + 1;
	}
	
	public int getCurrentGroup(){
		// Also a ceiling division, so page 7 with a group size of 5 lies in group 2, whose first
		// page is 6.
		return getCurrentPage() % getGroupSize() == 0?
				getCurrentPage() / getGroupSize() : getCurrentPage() / getGroupSize() + 1;
	}
	
	public int getCurrentGroupIndexPage(){
		return (getCurrentGroup() - 1) * getGroupSize() + 1;
	}
	
	public int getNextGroupIndexPage(){
		// On the last group this returns that group's own first page instead of moving past it;
		// with 12 pages, groups of 5 and current page 12, the result is 11.
		return hasNextGroup()? getCurrentGroupIndexPage() + getGroupSize() : getLastGroupIndexPage();
	}
	
	public int getPreGroupIndexPage(){
		return hasPreGroup()? getCurrentGroupIndexPage() - getGroupSize() : getFirstGroupIndexPage();
	}
	
	public int getFirstGroupIndexPage(){
		return FIRST_PAGE;
	}
	
	public int getLastGroupIndexPage(){
		return (getMaxGroup() - 1) * getGroupSize() + 1;
	}
	
	public int getLastGroupSize(){
		int lastRemain = getMaxPage() % getGroupSize();
		return lastRemain == 0? groupSize : lastRemain;
	}
	
	public boolean hasPrePage() {
		if(getCurrentPage() > FIRST_PAGE){
			return true;
		}
		return false;
	}
	
	public boolean hasNextPage() {
		if(getCurrentPage() < getMaxPage()){
			return true;
		}
		return false;
	}
	
	public int getMaxPage() {
		// Zero or negative totals still count as one page; for example, 25 records at 10 per page
		// give 3 pages.
		return getTotalRecords() <= 0? 1 : 
			getTotalRecords() % getPageSize() == 0? 
			getTotalRecords() / getPageSize() : getTotalRecords() / getPageSize() + 1;
	}
	
	public int getStartIndex() {
		// Record numbers are 1-based: page 3 at size 10 covers 21 to 30, which getLastIndex cuts
		// to 25 when only 25 records exist. With no records the range is 1 to 0, which is empty.
		return getPageSize() * (getCurrentPage() - 1) + 1;
	}
	
	public int getLastIndex() {
		int lastIndex = getPageSize() * getCurrentPage();
		return lastIndex > getTotalRecords()? getTotalRecords() : lastIndex;
	}
	
	public int getFirstPage() {
		return FIRST_PAGE;
	}
	
	public int getNextPage() {
		return hasNextPage()? getCurrentPage() + 1 : getCurrentPage();
	}
	
	public int getPrePage() {
		return hasPrePage()? getCurrentPage() - 1 : getCurrentPage();
	}
	
	public int getLastPage() {
		return getMaxPage();
	}

	public List<T> getDatas() {
		return datas;
	}
	public void setDatas(List<T> datas) {
		this.datas = datas;
	}
	
	public PageManager<T> getPageManager(){
		// Created on first request and reused afterwards, so the same manager is bound to this
		// page object.
		if(pageManager == null){
			pageManager = new PageManager<T>(this);
		}
		return pageManager;
	}
	
	/**
	 * 構建一個用於持久層查詢結果的分頁對象
	 */
	public static <R extends Serializable> Page<R> instanceForQuery(int pageSize, int currentPage){
		// Passing Integer.MAX_VALUE as the total keeps the constructor from clamping the requested
		// page. Once the real count is set through setTotalRecords, getCurrentPage clamps again on
		// read.
		return new Page<R>(pageSize, currentPage, Integer.MAX_VALUE);
	}
	
}
