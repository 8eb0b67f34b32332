/*
 * Turns TypeItem lists into flat lists of Element, either just the top level or the whole nested
 * tree walked recursively. Each element gets the item's name, a level, the numeric ptsid as its id
 * and its parent's id, where top-level items use level 0 and parent -1. Both methods return null,
 * not an empty list, for null or empty input.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.data.TypeItem;
import pts.PhoneGap.namespace_zyw2673.treelist.Element;

public class ChangeTypeListToElementList {

	public static ArrayList<Element> parTypeElementsList(List<TypeItem> typeItems)
	{
		ArrayList<Element> parentElements = null;
		if(typeItems != null&&typeItems.size()>0)
		{
			parentElements = new ArrayList<Element>();
			for(int i = 0; i<typeItems.size();i++)
			{
				TypeItem item = typeItems.get(i);
				Element temp = new Element(item.getName(), 0,Integer.valueOf(item.getPtsid()),-1, false, false);
				if(item.getList()!=null&&item.getList().size()>0)
				{
					// Only flags that children exist; they are not added to this list.
					temp.setHasChildren(true);
				}
				parentElements.add(temp);
			}
			return parentElements;
		}
		else
		{
			return parentElements;
		}
	}
	
	
	public static ArrayList<Element> parTypeTotalElementsList(List<TypeItem> typeItems, Element pElement)
	{
		ArrayList<Element> parentElements = null;
		if(typeItems != null&&typeItems.size()>0)
		{
			parentElements = new ArrayList<Element>();
			for(int i = 0; i<typeItems.size();i++)
			{
				TypeItem item = typeItems.get(i);
				Element temp;
				if(pElement==null)
				{
					temp = new Element(item.getName(), 0, Integer.valueOf(item.getPtsid()),-1, false, false);
				}
				else
				{
					temp = new Element(item.getName(), pElement.getLevel() + 1,Integer.valueOf(item.getPtsid()),
	                        pElement.getId(), false, false);
				}
				if(item.getList()!=null&&item.getList().size()>0)
				{
					temp.setHasChildren(true);
					// Children are built with this element as parent, so their level is one more
					// than its level, e.g. a root at level 0 gives children at level 1. The
					// subtree is added before its parent, so each parent comes after all of its
					// descendants in the result.
					ArrayList<Element> subTree = parTypeTotalElementsList(item.getList(),temp);
					parentElements.addAll(subTree);
				}
				parentElements.add(temp);
			}
			return parentElements;
		}
		else
		{
			return parentElements;
		}
	}
	
}
