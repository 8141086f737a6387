/*
 * Builds a forest from a flat list of nodes that each hold their own id and their parent's id.
 * createTreeDatas attaches each node to the node whose id equals its parentId. Through
 * checkChildDatas it searches each candidate and that candidate's already attached descendants,
 * and it returns only the nodes that found no parent. Children sit in a TreeSet ordered by
 * compareTo, so siblings with equal ids collapse into one.
 */
package obnotor.lang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("unchecked")
public abstract class CascadeData<T extends Serializable> implements Comparable<CascadeData<T>>
{
	protected T id;
	protected T parentId;
	protected Set<? super CascadeData<T>> children;

	public CascadeData()
	{
		children = new TreeSet<>();
	}

	public CascadeData(T id, T parentId)
	{

		this.id = id;
		this.parentId = parentId;
		children = new TreeSet<>();
	}

	public T getId()
	{
		return id;
	}

	public void setId(T id)
	{
		this.id = id;
	}

	public T getParentId()
	{
		return parentId;
	}

	public void setParentId(T parentId)
	{
		this.parentId = parentId;
	}

	public Set<? super CascadeData<T>> getChildren()
	{
		return children;
	}

	public void setChildren(Set<? super CascadeData<T>> children)
	{
		this.children = children;
	}

	/**
	 * Example: ids 1, 2, 3 with parents null, 1, 2. Node 2 joins 1's children, node 3 is found
	 * under 2 by searching through 1, and the result is [1]. The given nodes' children sets are
	 * changed in place.
	 */
	public static <F extends CascadeData<U>, U extends Serializable> List<F> createTreeDatas(final List<F> datas)
	{
		Set<Integer> rmIdxs = new HashSet<>();

		for (int i = 0; i < datas.size(); i++)
		{
			CascadeData<U> iData = datas.get(i);

			for (int j = 0; j < datas.size(); j++)
			{
				if (j == i)
				{
					continue;
				}

				CascadeData<U> jData = datas.get(j);

				if (checkChildDatas(iData, jData))
				{
					rmIdxs.add(i);
				}
			}

		}

		List<F> treeDataList = new ArrayList<>();

		for (int i = 0; i < datas.size(); i++)
		{
			if (!rmIdxs.contains(i))
			{
				treeDataList.add(datas.get(i));
			}
		}

		return treeDataList;
	}

	private static <U extends Serializable> boolean checkChildDatas(CascadeData<U> iData, CascadeData<U> jData)
	{
		if (jData.getId().equals(iData.getParentId()))
		{
			jData.getChildren().add(iData);
			return true;
		}
		else
		{
			Set<CascadeData<U>> jChildren = (Set<CascadeData<U>>) jData.getChildren();

			if (jChildren != null)
			{
				for (CascadeData<U> dt : jChildren)
				{
					if (checkChildDatas(iData, dt))
					{
						return true;
					}
				}
			}
			else
			{
				return false;
			}

		}
		return false;
	}

	@Override
	public int compareTo(CascadeData<T> obj)
	{

		if (this.getId() instanceof Number)
		{
			// Numeric ids compare by value, so 9 sorts before 10, where text order would put "10"
			// first.
			return Double.valueOf(this.getId().toString()).compareTo(Double.valueOf(obj.getId().toString()));
		}
		else
		{
			return this.getId().toString().compareTo(obj.getId().toString());
		}
	}

}
