/*
 * Covers the collection helpers. ArrayUtils and CollectionUtils reverse, insert, remove, join,
 * group and sort, and MapUtils copies a map into a bean and back. ObnotorCollection is used both
 * as a list and as a hash set, and CascadeData builds a parent-child tree from a flat list. The
 * nested bean classes give MapUtils inherited and defaulted private fields to fill.
 */
package obnotor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import obnotor.lang.CascadeData;
import obnotor.lang.ObnotorCollection;

public class CollectionsTest {

	/**
	 * Neither bean class has setters, so toBean must set the private fields itself, including
	 * name, which is declared in the superclass.
	 */
	public static class Base {
		private String name;
		public String getName() { return name; }
	}

	public static class Person extends Base {
		private int age;
		/**
		 * city starts as Taipei, and the map's null for city must leave it unchanged, as the
		 * assertion after toBean shows.
		 */
		private String city = "Taipei";
		public int getAge() { return age; }
		public String getCity() { return city; }
	}

	/**
	 * Node only passes its own id and its parent's id to CascadeData; a null parent id marks a
	 * root.
	 */
	static class Node extends CascadeData<Integer> {
		Node(Integer id, Integer parentId) { super(id, parentId); }
	}

	@Test
	public void arrayUtils() {
		Integer[] numbers = { 1, 2, 3 };
		assertArrayEquals(new Integer[] { 3, 2, 1 }, ArrayUtils.reverse(numbers));
		// numbers is still 1, 2, 3 here, so reverse left its argument unchanged; insertObject puts
		// 9 at index 1 and shifts the rest right.
		assertArrayEquals(new Integer[] { 1, 9, 2, 3 }, ArrayUtils.insertObject(numbers, 9, 1));
		assertArrayEquals(new Integer[] { 1, 3 }, ArrayUtils.removeByValue(numbers, 2));
		assertEquals("1-2-3", ArrayUtils.toString(numbers, "-"));
		// Three items in groups of two give two rows, and the unused slot of the last row is
		// filled with null.
		assertArrayEquals(new Integer[][] { { 1, 2 }, { 3, null } }, ArrayUtils.subGroupByGroupSize(numbers, 2));
		assertArrayEquals(new String[] { "apple", "kiwi", "pear" }, ArrayUtils.sort(new String[] { "pear", "apple", "kiwi" }));
		assertArrayEquals(new String[] { "pear", "kiwi", "apple" },
				ArrayUtils.sort(new String[] { "apple", "pear", "kiwi" }, SortType.DESC));
	}

	@Test
	public void collectionUtils() {
		List<String> list = new ArrayList<>(Arrays.asList("pear", "apple", "kiwi"));
		assertEquals(Arrays.asList("apple", "kiwi", "pear"), new ArrayList<>(CollectionUtils.sort(list)));
		// The join still sees pear, apple, kiwi, so sort did not reorder list itself.
		assertEquals("pear,apple,kiwi", CollectionUtils.toString(list, ","));
		// The numbers 1 to 10 in four groups give groups of at most three: 1–3, 4–6, 7–9 and then
		// 10 alone.
		List<Integer>[] groups = CollectionUtils.groupNumberByGroupCount(1, 10, 4);
		assertEquals(Arrays.asList(1, 2, 3), groups[0]);
		assertEquals(Arrays.asList(10), groups[3]);
		assertEquals(Arrays.asList("kiwi", "apple", "pear"), CollectionUtils.reverse(list));
		assertArrayEquals(new Number[] { 1, 2.5 }, CollectionUtils.toArray(Arrays.<Number> asList(1, 2.5)));
	}

	@Test
	public void mapToBeanAndBack() throws Exception {
		Map<String, Object> map = new HashMap<>();
		map.put("name", "Amy");
		map.put("age", 30);
		map.put("city", null);
		map.put("unknown", "x");
		Person person = MapUtils.toBean(map, Person.class);
		assertEquals("Amy", person.getName());
		assertEquals(30, person.getAge());
		assertEquals("Taipei", person.getCity());

		Map<String, Object> back = MapUtils.fromBean(person);
		assertEquals("Amy", back.get("name"));
		assertEquals(30, back.get("age"));
		assertEquals("Taipei", back.get("city"));
	}

	@Test
	public void obnotorCollection() {
		ObnotorCollection<String> c = ObnotorCollection.parseObnotorCollection(new String[] { "pear", "apple", "kiwi" });
		assertEquals("apple", c.get(1));
		// parseToString with no argument joins with a comma.
		assertEquals("kiwi,apple,pear", c.reverse().parseToString());
		assertEquals("apple|kiwi|pear", c.sort().parseToString("|"));
		// remove returning kiwi shows that sort reordered c itself: c was apple, kiwi, pear and is
		// now apple, pear.
		assertEquals("kiwi", c.remove(1));
		assertEquals(Arrays.asList("apple", "pear"), c.stream().collect(Collectors.toList()));
		assertEquals("pear", c.subCollectionByStart(1).get(0));
		// set returns the value it replaced, so pear gives way to fig.
		assertEquals("pear", c.set(1, "fig"));
		c.add(2, "plum");
		assertEquals("apple,fig,plum", c.parseToString());

		// A hash set keeps no insertion order, so only the descending sort fixes the output as 30,
		// 20, 10.
		ObnotorCollection<Integer> set = new ObnotorCollection<>(ObnotorCollection.CollectionType.HASHSET);
		set.addAll(new Integer[] { 10, 30, 20 });
		assertEquals("30,20,10", set.sort(SortType.DESC).parseToString());
	}

	@Test
	public void cascadeDataTree() {
		// The nodes are passed out of order, with children before parents, and createTreeDatas
		// must still link them. Only the node with a null parent comes back as a root, and root's
		// children come out as 2 then 3 although 3 was listed first.
		Node root = new Node(1, null), child = new Node(2, 1), grandChild = new Node(10, 2), other = new Node(3, 1);
		List<Node> roots = CascadeData.createTreeDatas(Arrays.asList(grandChild, other, child, root));
		assertEquals(Arrays.asList(root), roots);
		List<Integer> childIds = new ArrayList<>();
		for (Object o : root.getChildren()) {
			childIds.add(((Node) o).getId());
		}
		assertEquals(Arrays.asList(2, 3), childIds);
		assertEquals(grandChild, child.getChildren().iterator().next());
		assertNull(root.getParentId());
		assertTrue(other.getChildren().isEmpty());
	}
}
