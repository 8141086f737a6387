/*
 * Checks Page's page, record-index and group arithmetic, and the HTML its PageManager renders,
 * with no servlet container. Page takes page size, requested page and record count. The values
 * asserted show one-based page, record and group numbers, with five pages per group when no fourth
 * argument is given. PageManager renders a status bar, a select, a jump field and a group bar. It
 * appends the page number to the given URL or puts it in place of a "?" placeholder.
 */
package obnotor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Page and PageManager without a container.
 */
public class PageTest {

	@Test
	public void pagingModelAndManagerHtml() {
		// Ten records per page and 95 records give ten pages. Page 3 covers records 21 to 30 and
		// falls in group 1 of 2, and the next group starts at page 6.
		Page<Object> page = new Page<Object>(10, 3, 95);
		assertEquals(10, page.getMaxPage());
		assertEquals(21, page.getStartIndex());
		assertEquals(30, page.getLastIndex());
		assertEquals(1, page.getCurrentGroup());
		assertEquals(2, page.getMaxGroup());
		assertEquals(6, page.getNextGroupIndexPage());
		PageManager<Object> pm = page.getPageManager();
		pm.setLinkPaginationClass("pager");
		// The bar opens with [current/max], followed by first, previous, next and last links, each
		// formed by appending a page number to the URL. Chinese labels are the default language.
		assertEquals("<div class=\"pager\">[3/10]\n<a target=\"_self\" href=\"list.jsp?page=1\">首頁</a>\n"
				+ "<a target=\"_self\" href=\"list.jsp?page=2\">上一頁</a>\n"
				+ "<a target=\"_self\" href=\"list.jsp?page=4\">下一頁</a>\n"
				+ "<a target=\"_self\" href=\"list.jsp?page=10\">尾頁</a>\n</div>", pm.pageStatusLink("list.jsp?page=").toString());
		String select = pm.pageStatusSelector("list.jsp?page=").toString();
		// The select lists every page and marks the current one selected; choosing an option
		// navigates by appending its value to the URL.
		assertTrue(select, select.startsWith("<div>\n<select onChange=\"window.location.href='list.jsp?page='+this.options[this.options.selectedIndex].value;\">\n"
				+ "<option value=\"1\">第1頁</option>\n<option value=\"2\">第2頁</option>\n<option value=\"3\" selected=\"selected\">第3頁</option>\n"));
		String text = pm.pageTextField("list.jsp?page=").toString();
		// The jump field reacts only to Enter and ignores a page below 1, above 10 or equal to the
		// current page.
		assertTrue(text, text.contains("value=\"3\" onKeyPress=\"if(event.keyCode!=13){return;}")
				&& text.contains("if(destPage<=0||destPage>10||destPage==3){return;}window.location.href='list.jsp?page='+destPage;")
				&& text.endsWith(">跳</button>\n</div>"));
		// The group bar shows pages 1 to 5 with the current page in bold instead of a link. « and
		// ‹ point to page 1, › points to 6, the first page of the next group, and » points to the
		// last page.
		assertEquals("<table>\n<tr>\n<td><a target=\"_self\" href=\"list.jsp?page=1\">&laquo;</a></td>\n"
				+ "<td><a target=\"_self\" href=\"list.jsp?page=1\">&#8249;</a></td>\n"
				+ "<td><a target=\"_self\" href=\"list.jsp?page=1\">1</a></td>\n"
				+ "<td><a target=\"_self\" href=\"list.jsp?page=2\">2</a></td>\n"
				+ "<td><font style=\"font-weight:bold\">3</font></td>\n"
				+ "<td><a target=\"_self\" href=\"list.jsp?page=4\">4</a></td>\n"
				+ "<td><a target=\"_self\" href=\"list.jsp?page=5\">5</a></td>\n"
				+ "<td><a target=\"_self\" href=\"list.jsp?page=6\">&#8250;</a></td>\n"
				+ "<td><a target=\"_self\" href=\"list.jsp?page=10\">&raquo;</a></td>\n</tr>\n</table>",
				pm.pageStautsGroup("list.jsp?page=").toString());
	}

	@Test
	public void pagingBoundaries() {
		// out-of-range pages are clamped, the last page holds the remainder
		Page<Object> last = new Page<Object>(10, 99, 95);
		// Page 99 is clamped to the last page, 10, whose last index is the record count 95 rather
		// than 100.
		assertEquals(10, last.getCurrentPage());
		assertEquals(95, last.getLastIndex());
		assertFalse(last.hasNextPage());
		assertTrue(last.isLastGroup());
		// A negative page is clamped up to page 1.
		assertEquals(1, new Page<Object>(10, -2, 95).getCurrentPage());
		// no records still give one page
		Page<Object> empty = new Page<Object>(10, 1, 0);
		assertEquals(1, empty.getMaxPage());
		assertEquals(1, empty.getMaxGroup());
		// a page on a group boundary stays in its group
		Page<Object> boundary = new Page<Object>(10, 10, 200, 5);
		// 200 records at ten per page give 20 pages. Page 10 ends group 2 (pages 6 to 10) instead
		// of opening group 3, so the previous group starts at 1 and the last group at 16.
		assertEquals(2, boundary.getCurrentGroup());
		assertEquals(6, boundary.getCurrentGroupIndexPage());
		assertEquals(1, boundary.getPreGroupIndexPage());
		assertEquals(16, boundary.getLastGroupIndexPage());
		// the last page links back only; a single page shows only its title; extra parameters follow the number
		PageManager<Object> pm = new PageManager<Object>(95, 10, 10);
		pm.setLanguage(PageManager.Language.ENGLISH);
		// The "?" in the URL is replaced by the page number, keeping &s=a after it; on the last
		// page no next or last link is written.
		assertEquals("<div>[10/10]\n<a target=\"_self\" href=\"l.jsp?p=1&s=a\">First</a>\n"
				+ "<a target=\"_self\" href=\"l.jsp?p=9&s=a\">Previous</a>\n</div>", pm.pageStatusLink("l.jsp?p=?&s=a").toString());
		// Five records at ten per page make a single page, so only [1/1] is written.
		assertEquals("<div>[1/1]\n</div>", new PageManager<Object>(5, 10).pageStatusLink("l.jsp?p=").toString());
		// the last group is short and its next-group link stops at the last page
		String group = new PageManager<Object>(new Page<Object>(1, 21, 23, 10)).pageStautsGroup("l.jsp?p=").toString();
		// One record per page gives 23 pages. Page 21's group is cut short at 23: ‹ points to 20,
		// and › stops at 23 instead of a page past the end.
		assertTrue(group, group.contains("href=\"l.jsp?p=20\">&#8249;</a></td>\n<td><font style=\"font-weight:bold\">21</font></td>\n"
				+ "<td><a target=\"_self\" href=\"l.jsp?p=22\">22</a></td>\n<td><a target=\"_self\" href=\"l.jsp?p=23\">23</a></td>\n"
				+ "<td><a target=\"_self\" href=\"l.jsp?p=23\">&#8250;</a></td>"));
	}
}
