/*
 * Builds HTML pagination controls from the current page, maximum page and group data of a held
 * Page object. There are four render modes: first/previous/next/last links, a page select box, a
 * page-number text field with a button, and a numbered group table. Each render method splits the
 * given url on '?' into a destination, a page-parameter prefix and an optional trailing parameter
 * string, and writes the page number between the prefix and the suffix. Setters change shared
 * fields such as CSS class and style, container id and name, link and forward targets, and
 * language words, and those fields are read fresh on every render call. Field values are appended
 * into the markup exactly as given.
 */
package obnotor.web;

import java.io.Serializable;

import obnotor.Obnotor;
import obnotor.character.UtilCharacter;
import obnotor.text.ObnotorText;

/**
 * 分頁管理
 */
public class PageManager<T> extends Obnotor implements Serializable {

    private static final long serialVersionUID = 7715350613861360682L;
    /**
     * <pre>語言</pre>
     */
    public enum Language {
        /**
         * <pre>英文</pre>
         */
        ENGLISH,
        /**
         * <pre>簡體中文</pre>
         */
        SIMPLE_CHINESE,
        /**
         * <pre>繁體中文</pre>
         */
        TRADITIONAL_CHINESE
    }

    /**
     * Source of currentPage, maxPage, groupSize and currentGroup for every render call; if it is
     * null, each render method throws NullPointerException at its first getPage() call.
     */
    private Page<T> page;
    /**
     * Each of the four class fields is used by one render mode only, and a null value means that
     * mode's container gets no class attribute at all.
     */
    private String linkPaginationClass;
    private String selectPaginationClass;
    private String groupPaginationClass;
    private String textPaginationClass;
    /**
     * Each of the four style fields follows the same rule: null leaves out the style attribute on
     * that mode's container.
     */
    private String linkPaginationStyle;
    private String selectPaginationStyle;
    private String groupPaginationStyle;
    private String textPaginationStyle;
    /**
     * Label of the button written by pageTextField; no other mode reads it.
     */
    private String buttonText;
    /**
     * JavaScript object whose location.href is assigned in select and text modes. The default
     * "window" produces window.location.href='...'.
     */
    private String forwardTarget;
    /**
     * Written as the target attribute of every anchor in link and group modes; the default is
     * "_self".
     */
    private String linkTarget;
    /**
     * Only recorded here; the visible wording comes from linkWords and optionWords, which
     * setLanguage fills in.
     */
    private Language language;
    /**
     * Two ';'-separated parts placed before and after each option number. For example, "第;頁"
     * renders page 3 as "第3頁". pageStatusSelector needs both parts to exist.
     */
    private String optionWords;
    /**
     * The cellpadding, cellspacing and border fields only affect the table in pageStautsGroup,
     * where a null value leaves out the attribute.
     */
    private String cellpadding;
    private String cellspacing;
    private String border;
    /**
     * Four ';'-separated labels in the order first, previous, next, last, indexed 0 to 3 by
     * pageStatusLink; fewer parts causes ArrayIndexOutOfBoundsException there.
     */
    private String linkWords;
    /**
     * containerId and containerName go on the div of the link, select and text modes; the group
     * table never reads them.
     */
    private String containerId;
    private String containerName;

    /**
     * <pre>必要字段初始配置</pre>
     */
    private void initFields() {
        // These defaults are the same values the TRADITIONAL_CHINESE branch of setLanguage sets,
        // so a fresh manager matches a call to setLanguage(TRADITIONAL_CHINESE).
        this.optionWords = "第;頁";
        this.linkWords = "首頁;上一頁;下一頁;尾頁";
        this.language = Language.TRADITIONAL_CHINESE;
        this.linkTarget = "_self";
        this.forwardTarget = "window";
        this.buttonText = "跳";
    }

    /**
     * <pre>建立PageManager,使用新的Page物件.</pre>
     */
    public PageManager() {
        // 必要字段初始配置
        this.initFields();
        this.page = new Page<>();
    }

    /**
     * <pre>建立PageManager,使用帶入的Page物件.</pre>
     *
     * @param page
     */
    public PageManager(Page<T> page) {
        // this() runs initFields and creates a default Page, which is then replaced by the given
        // one, so a null argument leaves the manager with a null page.
        this();
        this.page = page;
    }

    /**
     * <pre>建立PageManager,依數量建立Page物件.</pre>
     *
     * @param totalSize   page總數量
     * @param pageSize    每頁數量
     * @param currentPage 當前第幾頁
     */
    public PageManager(int totalSize, int pageSize, int currentPage) {
        this();
        // Page's constructor takes its arguments in the order pageSize, currentPage, totalSize,
        // which differs from this constructor's order.
        this.page = new Page<>(pageSize, currentPage, totalSize);
    }

    /**
     * <pre>建立PageManager,依數量建立Page物件,當前為第1頁.</pre>
     *
     * @param totalSize page總數量
     * @param pageSize  每頁數量
     */
    public PageManager(int totalSize, int pageSize) {
        this();
        this.page = new Page<T>(pageSize, Page.FIRST_PAGE, totalSize);
    }

    /**
     * 回傳 link mode formatting.
     * It include first、previous、next、last pagination function.
     * <pre>
     * <b>config:</b>使用setterMethod來定義分頁屬性
     * </pre>
     *
     * @param url String
     * @return StringBuilder
     */
    public StringBuilder pageStatusLink(String url) {
        // The url must contain a '?' followed by non-empty text, or temp[1] throws
        // ArrayIndexOutOfBoundsException, because String.split drops trailing empty strings. For
        // example, "list.do?page=" gives destination "list.do" and sendto "page=", while
        // "list.do?page=?&q=x" also gives link_parameter "&q=x". Page 3 then links to
        // "list.do?page=3&q=x".
        int currentPage = this.getPage().getCurrentPage();
        int maxPage = this.getPage().getMaxPage();
        String[] linkWord = this.getLinkWords().split(";");
        String[] temp = url.split("\\?");
        String destination = temp[0];
        String sendto = temp[1];
        String link_parameter = "";
        // Only the third segment is kept, so anything after a third '?' is silently dropped.
        if (temp.length > 2) {
            link_parameter = temp[2];
        }
        // This shared opening "<a target=\"...\" " is copied into each of the four anchors below,
        // so a change here affects all of them.
        StringBuilder linkBuilder = new StringBuilder();
        linkBuilder.append("<a target=");
        linkBuilder.append("\"");
        linkBuilder.append(this.getLinkTarget()); // _blank or _self
        linkBuilder.append("\"");
        linkBuilder.append(" ");
        StringBuilder container = new StringBuilder();
        container.append("<div");
        if (containerId != null) {
            container.append(" ");
            container.append("id=");
            container.append("\"");
            container.append(this.getContainerId());
            container.append("\"");
        }
        if (containerName != null) {
            container.append(" ");
            container.append("name=");
            container.append("\"");
            container.append(this.getContainerName());
            container.append("\"");
        }

        if (linkPaginationClass != null) {
            container.append(" ");
            container.append("class=");
            container.append("\"");
            container.append(this.getLinkPaginationClass());
            container.append("\"");
        }
        if (linkPaginationStyle != null) {
            container.append(" ");
            container.append("style=");
            container.append("\"");
            container.append(this.getLinkPaginationStyle());
            container.append("\"");
        }
        container.append(">");
        StringBuilder containerEnd = new StringBuilder("</div>");
        StringBuilder title = new StringBuilder();
        // The title shows the position, for example "[3/7]", and is written before any links.
        title.append('[').append(currentPage).append('/').append(maxPage).append(']');

        // All four anchors are built every time; the branch below decides which of them are
        // appended. The previous and next anchors use currentPage minus or plus one without bounds
        // checks, which is why they are only shown in positions where that page exists.
        StringBuilder first = new StringBuilder(linkBuilder);
        first.append("href=\"").append(destination).append('?')
                .append(sendto).append(Page.FIRST_PAGE).append(link_parameter).append("\">")
                .append(linkWord[0]).append("</a>");

        StringBuilder previous = new StringBuilder(linkBuilder);
        previous.append("href=\"").append(destination).append('?')
                .append(sendto).append(currentPage - 1).append(link_parameter)
                .append("\">").append(linkWord[1]).append("</a>");

        StringBuilder next = new StringBuilder(linkBuilder);
        next.append("href=\"").append(destination).append('?').append(sendto)
                .append(currentPage + 1).append(link_parameter).append("\">")
                .append(linkWord[2]).append("</a>");

        StringBuilder last = new StringBuilder(linkBuilder);
        last.append("href=\"").append(destination).append('?').append(sendto)
                .append(maxPage).append(link_parameter).append("\">")
                .append(linkWord[3]).append("</a>");


        container.append(title);
        // With maxPage 5, the output is: current 1 gives next and last; current 3 gives first,
        // previous, next and last; current 5 gives first and previous. With maxPage 1 or 0, or a
        // current page outside 1..maxPage, only the title is written.
        if (currentPage == 1 && maxPage > 1) {
            container.append(UtilCharacter.LINE_SEPARATOR).append(next).append(UtilCharacter.LINE_SEPARATOR).append(last);
        } else if (currentPage > 1 && currentPage < maxPage) {
            container.append(UtilCharacter.LINE_SEPARATOR).append(first).append(UtilCharacter.LINE_SEPARATOR).append(previous).append(UtilCharacter.LINE_SEPARATOR).append(next).append(UtilCharacter.LINE_SEPARATOR).append(last);
        } else if (currentPage == maxPage && maxPage > 1) {
            container.append(UtilCharacter.LINE_SEPARATOR).append(first).append(UtilCharacter.LINE_SEPARATOR).append(previous);
        }
        container.append(UtilCharacter.LINE_SEPARATOR).append(containerEnd);
        return container;
    }

    /**
     * <pre>回傳 select mode formatting. (switch by select)</pre>
     * <pre>
     * <b>config:</b>使用setterMethod來定義分頁屬性.
     * </pre>
     *
     * @param url String
     * @return StringBuilder
     */
    public StringBuilder pageStatusSelector(String url) {
        int currentPage = this.getPage().getCurrentPage();
        int maxPage = this.getPage().getMaxPage();
        // The ENGLISH words "Page ;Th" render option 3 as "Page 3Th".
        String[] optionWord = this.getOptionWords().split(";");
        String[] temp = url.split("\\?");
        String destination = temp[0];
        String sendto = temp[1];
        String link_parameter = "";
        // Unlike link mode, the suffix is wrapped as a JavaScript string literal ("+'&q=x'"),
        // because the href is concatenated in the browser when the selection changes. A single
        // quote inside the suffix would end that literal early.
        if (temp.length > 2) {
            link_parameter = new StringBuilder("+'").append(temp[2]).append("'").toString();
        }

        StringBuilder container = new StringBuilder();
        container.append("<div");
        if (containerId != null) {
            container.append(" ");
            container.append("id=");
            container.append("\"");
            container.append(this.getContainerId());
            container.append("\"");
        }
        if (containerName != null) {
            container.append(" ");
            container.append("name=");
            container.append("\"");
            container.append(this.getContainerName());
            container.append("\"");
        }
        if (selectPaginationClass != null) {
            container.append(" ");
            container.append("class=");
            container.append("\"");
            container.append(this.getSelectPaginationClass());
            container.append("\"");
        }
        if (selectPaginationStyle != null) {
            container.append(" ");
            container.append("style=");
            container.append("\"");
            container.append(this.getSelectPaginationStyle());
            container.append("\"");
        }
        container.append(">");
        StringBuilder containerEnd = new StringBuilder("</div>");


        StringBuilder select = new StringBuilder();
        select.append("<select");
        select.append(" ");
        // With destination "list.do", sendto "page=" and suffix "&q=x", choosing option 4 sets
        // window.location.href to 'list.do?page=' + '4' + '&q=x'.
        select.append("onChange=\"").append(this.getForwardTarget())
                .append(".location.href='").append(destination).append('?')
                .append(sendto).append("'+this.options[this.options.selectedIndex].value")
                .append(link_parameter).append(";\">")
                .append(UtilCharacter.LINE_SEPARATOR);
        // One option is written for each page from 1 to maxPage, and only the option equal to
        // currentPage is marked selected. When maxPage is 0, the select has no options.
        for (int i = 1; i <= maxPage; i++) {
            select.append("<option value=\"").append(i).append("\"");
            if (currentPage == i) {
                select.append(" ");
                select.append("selected=\"selected\"");
            }
            select.append('>').append(optionWord[0]).append(i)
                    .append(optionWord[1]).append("</option>")
                    .append(UtilCharacter.LINE_SEPARATOR);
        }
        select.append("</select>");
        container.append(UtilCharacter.LINE_SEPARATOR).append(select).append(UtilCharacter.LINE_SEPARATOR).append(containerEnd);
        return container;

    }

    /**
     * 回傳 text mode formatting. (switch by text)
     * <pre>
     * <b>config:</b>使用setterMethod來定義分頁屬性
     * </pre>
     *
     * @param url String
     * @return StringBuilder
     */
    public StringBuilder pageTextField(String url) {
        // A fresh id from getUUID on each call. The button finds this input by the id "text" plus
        // this value, so both must use the same string.
        String textId = ObnotorText.getUUID();
        int currentPage = this.getPage().getCurrentPage();
        int maxPage = this.getPage().getMaxPage();
        String[] temp = url.split("\\?");
        String destination = temp[0];
        String sendto = temp[1];
        String link_parameter = "";
        // The suffix is wrapped as a JavaScript string literal for the same reason as in select
        // mode: the href is built in the browser.
        if (temp.length > 2) {
            link_parameter = new StringBuilder("+'").append(temp[2]).append("'").toString();
        }

        StringBuilder container = new StringBuilder();
        container.append("<div");
        if (containerId != null) {
            container.append(" ");
            container.append("id=");
            container.append("\"");
            container.append(this.getContainerId());
            container.append("\"");
        }
        if (containerName != null) {
            container.append(" ");
            container.append("name=");
            container.append("\"");
            container.append(this.getContainerName());
            container.append("\"");
        }
        if (textPaginationClass != null) {
            container.append(" ");
            container.append("class=");
            container.append("\"");
            container.append(this.getTextPaginationClass());
            container.append("\"");
        }
        if (textPaginationStyle != null) {
            container.append(" ");
            container.append("style=");
            container.append("\"");
            container.append(this.getTextPaginationStyle());
            container.append("\"");
        }
        container.append(">");
        StringBuilder containerEnd = new StringBuilder("</div>");

        StringBuilder text = new StringBuilder();
        text.append("<input type=\"text\" ");
        text.append("id=\"").append("text").append(textId).append("\" ");
        text.append("value=\"").append(currentPage).append("\" ");
        // The key handler only acts on Enter (keyCode 13). The regex requires digits with at least
        // one non-zero digit. The next check rejects values of 0 or below, values above maxPage,
        // and the current page. With maxPage 7 and current 3: "5" navigates, "3" and "8" do
        // nothing, and "0" or "abc" fails the regex.
        text.append("onKeyPress=\"").append("if(event.keyCode!=13){return;}");
        text.append("var destPage=this.value;");
        text.append("var pattern=/^[0-9]*[1-9][0-9]*$/;");
        text.append("if(!pattern.exec(destPage)){return;} ");
        text.append("if(destPage<=0||destPage>").append(maxPage);
        text.append("||destPage==").append(currentPage).append("){return;}");
        text.append(this.getForwardTarget()).append(".location.href='").append(destination);
        text.append('?').append(sendto).append("'+destPage")
                .append(link_parameter).append(";\" />");

        // The button repeats the same checks as the Enter handler, but reads the value through
        // document.getElementById, so pressing it and pressing Enter behave the same.
        StringBuilder button = new StringBuilder();
        button.append("<button");
        button.append(" ");
        button.append("onClick=\"").append("var destPage=");
        button.append("document.getElementById('").append("text").append(textId);
        button.append("').value;");
        button.append("var pattern=/^[0-9]*[1-9][0-9]*$/;");
        button.append("if(!pattern.exec(destPage)){return;} ");
        button.append("if(destPage<=0||destPage>").append(maxPage);
        button.append("||destPage==").append(currentPage).append("){return;}");
        button.append(this.getForwardTarget()).append(".location.href='");
        button.append(destination).append('?').append(sendto)
                .append("'+destPage").append(link_parameter).append(";\">");
        // buttonText is written as-is between the button tags; its default is "跳".
        button.append(buttonText).append("</button>");

        container.append(UtilCharacter.LINE_SEPARATOR).append(text).append(UtilCharacter.LINE_SEPARATOR).append(button).append(UtilCharacter.LINE_SEPARATOR).append(containerEnd);
        return container;
    }

    /**
     * 回傳 [1],[2],[3]mode formatting.
     * <pre>
     * <b>config:</b>使用setterMethod來定義分頁屬性
     * </pre>
     *
     * @param url String
     * @return StringBuilder
     */
    public StringBuilder pageStautsGroup(String url) {
        // This mode uses a table instead of a div, so containerId and containerName are not
        // written here.
        int currentPage = this.getPage().getCurrentPage();
        int maxPage = this.getPage().getMaxPage();
        int groupSize = this.getPage().getGroupSize();
        // currentGroup is treated as 1-based: group 1 starts at page 1, and group g starts at
        // groupSize*(g-1)+1.
        int currentGroupIndex = this.getPage().getCurrentGroup();
        String[] temp = url.split("\\?");
        String destination = temp[0];
        String sendto = temp[1];
        String link_parameter = "";
        // As in link mode, the suffix is appended raw into each href, with no JavaScript quoting.
        if (temp.length > 2) {
            link_parameter = temp[2];
        }

        StringBuilder statusGroup = new StringBuilder();
        statusGroup.append("<table");
        if (groupPaginationClass != null) {
            statusGroup.append(" ");
            statusGroup.append("class=");
            statusGroup.append("\"");
            statusGroup.append(this.getGroupPaginationClass());
            statusGroup.append("\"");
        }
        if (groupPaginationStyle != null) {
            statusGroup.append(" ");
            statusGroup.append("style=");
            statusGroup.append("\"");
            statusGroup.append(this.getGroupPaginationStyle());
            statusGroup.append("\"");
        }

        if (border != null) {
            statusGroup.append(" ");
            statusGroup.append("border=");
            statusGroup.append("\"");
            statusGroup.append(this.getBorder());
            statusGroup.append("\"");
        }
        if (cellpadding != null) {
            statusGroup.append(" ");
            statusGroup.append("cellpadding=");
            statusGroup.append("\"");
            statusGroup.append(this.getCellpadding());
            statusGroup.append("\"");
        }
        if (cellspacing != null) {
            statusGroup.append(" ");
            statusGroup.append("cellspacing=");
            statusGroup.append("\"");
            statusGroup.append(this.getCellspacing());
            statusGroup.append("\"");
        }

        statusGroup.append('>').append(UtilCharacter.LINE_SEPARATOR);
        statusGroup.append("<tr>").append(UtilCharacter.LINE_SEPARATOR);

        // The « link always points to Page.FIRST_PAGE, even when the first page is already shown.
        statusGroup.append("<td><a target=\"").append(this.getLinkTarget())
                .append("\"");
        statusGroup.append(" ");
        statusGroup.append("href=\"").append(destination).append('?')
                .append(sendto).append(Page.FIRST_PAGE).append(link_parameter)
                .append("\">&laquo;</a></td>")
                .append(UtilCharacter.LINE_SEPARATOR);

        statusGroup.append("<td><a target=\"").append(this.getLinkTarget())
                .append("\" href=\"").append(destination).append('?').append(sendto);
        // The previous-group link goes to the last page of the group before, with a lower limit of
        // 1. With groupSize 5 and currentGroup 3 it targets page 10; for group 1 the value 0
        // becomes 1.
        int previousStartGroup = ((currentGroupIndex - 1) * groupSize) < 1 ? 1 : (currentGroupIndex - 1) * groupSize;
        statusGroup.append(previousStartGroup).append(link_parameter).append("\">&#8249;</a></td>")
                .append(UtilCharacter.LINE_SEPARATOR);

        // With groupSize 5 and currentGroup 3, the loop covers pages 11 to 15 and stops early once
        // it passes maxPage. The current page is shown in bold with no link, and every other page
        // gets an anchor.
        int startPage = groupSize * (currentGroupIndex - 1) + 1;
        for (int i = startPage; i < (startPage + groupSize); i++) {
            if (i > maxPage) {
                break;
            }
            statusGroup.append("<td>");
            if (i != currentPage) {
                statusGroup.append("<a target=\"").append(this.getLinkTarget()).append("\"");
                statusGroup.append(" ");
                statusGroup.append("href=\"").append(destination).append('?').append(sendto)
                        .append(i).append(link_parameter).append("\">").append(i).append("</a>");
            } else {
                statusGroup.append("<font style=\"font-weight:bold\">").append(i).append("</font>");
            }
            statusGroup.append("</td>").append(UtilCharacter.LINE_SEPARATOR);
        }
        statusGroup.append("<td><a target=\"").append(this.getLinkTarget()).append("\"");
        statusGroup.append(" ");
        statusGroup.append("href=\"").append(destination).append('?').append(sendto);
        // The next-group link goes to the first page of the following group, with an upper limit
        // of maxPage. With groupSize 5 and currentGroup 3 it targets 16, or 13 when maxPage is 13.
        int nextStartGroup = ((currentGroupIndex * groupSize) + 1) > maxPage ? maxPage : (currentGroupIndex * groupSize) + 1;
        statusGroup.append(nextStartGroup).append(link_parameter).append("\">&#8250;</a></td>")
                .append(UtilCharacter.LINE_SEPARATOR);
        statusGroup.append("<td><a target=\"").append(this.getLinkTarget()).append("\"");
        statusGroup.append(" ");
        // The » link always points to maxPage, and all four navigation cells are written whatever
        // the current position.
        statusGroup.append("href=\"").append(destination).append('?').append(sendto)
                .append(maxPage).append(link_parameter).append("\">&raquo;</a></td>")
                .append(UtilCharacter.LINE_SEPARATOR);

        statusGroup.append("</tr>").append(UtilCharacter.LINE_SEPARATOR)
                .append("</table>");

        return statusGroup;
    }

    /**
     * 回傳page物件.
     *
     * @return Page
     */
    public Page<T> getPage() {
        return page;
    }

    /**
     * 帶入page物件.
     *
     * @param page Page
     */
    public void setPage(Page<T> page) {
        // Replacing the page changes what later render calls read; output that was already
        // returned is unaffected.
        this.page = page;
    }

    /**
     * pagination link container css single class.
     *
     * @return String
     */
    public String getLinkPaginationClass() {
        return linkPaginationClass;
    }

    /**
     * 修改pagination container css class
     *
     * @param linkPaginationClass 輸入css class 名稱
     */
    public void setLinkPaginationClass(String linkPaginationClass) {
        this.linkPaginationClass = linkPaginationClass;
    }

    /**
     * pagination select container css class
     *
     * @return String
     */
    public String getSelectPaginationClass() {
        return selectPaginationClass;
    }

    /**
     * 修改pagination select container css class
     *
     * @param selectPaginationClass 輸入css class名稱
     */
    public void setSelectPaginationClass(String selectPaginationClass) {
        this.selectPaginationClass = selectPaginationClass;
    }

    /**
     * pagination [1] [2] [3]container css class
     *
     * @return String
     */
    public String getGroupPaginationClass() {
        return groupPaginationClass;
    }

    /**
     * 修改 pagination [1] [2] [3]container css class
     *
     * @param groupPaginationClass 輸入css class
     */
    public void setGroupPaginationClass(String groupPaginationClass) {
        this.groupPaginationClass = groupPaginationClass;
    }

    /**
     * getter pagination text container css class
     *
     * @return String
     */
    public String getTextPaginationClass() {
        return textPaginationClass;
    }


    /**
     * setter pagination text container css class
     *
     * @param textPaginationClass 輸入css class
     */
    public void setTextPaginationClass(String textPaginationClass) {
        this.textPaginationClass = textPaginationClass;
    }

    /**
     * getter pagination link container style
     *
     * @return String
     */
    public String getLinkPaginationStyle() {
        return linkPaginationStyle;
    }

    /**
     * setter pagination link container style
     *
     * @param linkPaginationStyle 輸入style
     */
    public void setLinkPaginationStyle(String linkPaginationStyle) {
        this.linkPaginationStyle = linkPaginationStyle;
    }

    /**
     * getter pagination select container style
     *
     * @return String
     */
    public String getSelectPaginationStyle() {
        return selectPaginationStyle;
    }

    /**
     * setter pagination select container style
     *
     * @param selectPaginationStyle 輸入style
     */
    public void setSelectPaginationStyle(String selectPaginationStyle) {
        this.selectPaginationStyle = selectPaginationStyle;
    }

    /**
     * getter pagination [1] [2] [3] container style
     *
     * @return String
     */
    public String getGroupPaginationStyle() {
        return groupPaginationStyle;
    }

    /**
     * setter pagination [1] [2] [3] container style
     *
     * @param groupPaginationStyle 輸入style
     */
    public void setGroupPaginationStyle(String groupPaginationStyle) {
        this.groupPaginationStyle = groupPaginationStyle;
    }

    /**
     * getter pagination text container style
     *
     * @return String
     */
    public String getTextPaginationStyle() {
        return textPaginationStyle;
    }


    /**
     * setter pagination text container style
     *
     * @param textPaginationStyle 輸入style
     */
    public void setTextPaginationStyle(String textPaginationStyle) {
        this.textPaginationStyle = textPaginationStyle;
    }

    /**
     * setter button or select location javascript forward object.Ex. window.location.href="yourhrefstring".
     *
     * @param forwardTarget String
     */
    public void setForwardTarget(String forwardTarget) {
        // The value is written directly before ".location.href=" in the select and text handlers,
        // so it must be a JavaScript expression.
        this.forwardTarget = forwardTarget;
    }

    /**
     * getter button or select location javascript forward object, default 'window'.Ex. window.location.href="yourhrefstring".
     *
     * @return String
     */
    public String getForwardTarget() {
        return forwardTarget;
    }

    /**
     * setter link target
     *
     * @param linkTarget String
     */
    public void setLinkTarget(String linkTarget) {
        // The value is applied to every anchor written in link and group modes.
        this.linkTarget = linkTarget;
    }

    /**
     * getter link target
     *
     * @return String 回傳link target, 預設'_self'
     */
    public String getLinkTarget() {
        return linkTarget;
    }

    /**
     * setter language, 同時切換link word與option word
     *
     * @param language Language
     */
    public void setLanguage(Language language) {
        // Overwrites both linkWords and optionWords, so the visible wording always follows the
        // most recent call. TRADITIONAL_CHINESE falls to the default branch, and a null language
        // throws NullPointerException at the switch.
        this.language = language;
        switch (language) {
            case ENGLISH:
                this.linkWords = "First;Previous;Next;Last";
                this.optionWords = "Page ;Th";
                break;
            case SIMPLE_CHINESE:
                this.linkWords = "首页;上一页;下一页;尾页";
                this.optionWords = "第;页";
                break;
            default:
                this.linkWords = "首頁;上一頁;下一頁;尾頁";
                this.optionWords = "第;頁";
        }

    }

    /**
     * getter option word
     *
     * @return String
     */
    public String getOptionWords() {
        return optionWords;
    }

    /**
     * getter link word
     *
     * @return String
     */
    public String getLinkWords() {
        return linkWords;
    }

    /**
     * getter button text
     *
     * @return String
     */
    public String getButtonText() {
        return buttonText;
    }

    /**
     * setter button text
     *
     * @param buttonText
     */
    public void setButtonText(String buttonText) {
        // Only pageTextField uses this text, as the label between the button tags.
        this.buttonText = buttonText;
    }

    /**
     * getter table [1] [2] [3] cellpadding
     *
     * @return String
     */
    public String getCellpadding() {
        return cellpadding;
    }

    /**
     * setter table [1] [2] [3]components cellpadding
     *
     * @param cellpadding String
     */
    public void setCellpadding(String cellpadding) {
        // Written on the group table only, and only when the value is not null.
        this.cellpadding = cellpadding;
    }

    /**
     * getter table [1] [2] [3] components cellspacing
     *
     * @return String
     */
    public String getCellspacing() {
        return cellspacing;
    }

    /**
     * setter table [1] [2] [3] cellspacing
     *
     * @param cellspacing String
     */
    public void setCellspacing(String cellspacing) {
        // Like cellpadding, this only appears on the group table when it is not null.
        this.cellspacing = cellspacing;
    }

    /**
     * getter table [1] [2] [3] border.
     *
     * @return String
     */
    public String getBorder() {
        return border;
    }

    /**
     * setter table [1] [2] [3] border.
     *
     * @param border String
     */
    public void setBorder(String border) {
        // A null value leaves the border attribute off the group table.
        this.border = border;
    }

    /**
     * getter language
     *
     * @return Language
     */
    public Language getLanguage() {
        return language;
    }

    /**
     * getter container id.
     *
     * @return String
     */
    public String getContainerId() {
        return containerId;
    }

    /**
     * setter container id.
     *
     * @param containerId id
     */
    public void setContainerId(String containerId) {
        // Applied as the id of the container div in link, select and text modes; the group table
        // ignores it.
        this.containerId = containerId;
    }

    /**
     * getter container Name.
     *
     * @return String
     */
    public String getContainerName() {
        return containerName;
    }

    /**
     * setter container name
     *
     * @param containerName String
     */
    public void setContainerName(String containerName) {
        // Applied as the name of the container div in link, select and text modes, and left out
        // when null.
        this.containerName = containerName;
    }
}
