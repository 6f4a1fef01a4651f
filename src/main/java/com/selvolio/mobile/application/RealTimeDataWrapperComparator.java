/*
 * Orders RealTimeDataWrapper items by one Column in one Direction, defaulting to CODE ascending;
 * the setters turn null into those defaults. Null wrappers and wrappers without CodeInfo sort
 * after all others. Other columns read their values by reflection, using the method
 * RealTimeDataWrapper.getMethod returns for the column's id.
 */
package com.selvolio.mobile.application;

import com.selvolio.mobile.application.RealTimeDataSortable.Column;
import com.selvolio.mobile.application.RealTimeDataSortable.Direction;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

import java.lang.reflect.Method;
import java.util.Comparator;

public class RealTimeDataWrapperComparator implements Comparator<RealTimeDataWrapper> {
	
	private Direction direction = Direction.ASCENDING;
	
	private Column column = Column.CODE;
	
	private Comparator<CodeInfo> codeComparator;

	public Comparator<CodeInfo> getCodeComparator() {
		return codeComparator;
	}

	public void setCodeComparator(Comparator<CodeInfo> codeComparator) {
		this.codeComparator = codeComparator;
	}

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column == null ? Column.CODE : column;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction == null ? Direction.ASCENDING : direction;	
	}
	
	@Override
	public int compare(RealTimeDataWrapper lhs,	RealTimeDataWrapper rhs) {
		if (lhs == null || rhs == null)
			return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
		if (lhs.getCodeInfo() == null || rhs.getCodeInfo() == null)
			return lhs.getCodeInfo() == rhs.getCodeInfo() ? 0 : (lhs.getCodeInfo() == null ? 1 : -1);
		if (column == Column.CODE) {
			// A supplied code comparator replaces the string compare and ignores direction, so a
			// descending code order must come from that comparator itself.
			if (codeComparator != null) {
				return codeComparator.compare(lhs.getCodeInfo(), rhs.getCodeInfo());
			} else if (direction == Direction.ASCENDING) {
				return lhs.getCode().compareTo(rhs.getCode());
			} else {
				return rhs.getCode().compareTo(lhs.getCode());
			}
		}
		final Comparable va = getColumnValue(lhs);
		final Comparable vb = getColumnValue(rhs);
		if (va == null && vb == null)
			return 0;
		// A null value sorts last in both directions.
		if (va == null)
			return 1;
		if (vb == null)
			return -1;
		// Only the sign is kept, and it is flipped for DESCENDING: a compareTo result of 5 returns
		// 1 ascending and -1 descending.
		int compared = va.compareTo(vb);
		if (compared > 0)
			return direction == Direction.ASCENDING ? 1 : -1;
		if (compared < 0)
			return direction == Direction.ASCENDING ? -1 : 1;
		return 0;
	}
	
	private Comparable getColumnValue(RealTimeDataWrapper lhs) {
		Method method = RealTimeDataWrapper.getMethod(column.getId());
		if (method == null)
			return null;
		try {
			// The getter's result must be Comparable; a missing method or a failed call yields
			// null, which sorts last.
			return (Comparable) method.invoke(lhs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
