package app.events;

import androidx.annotation.NonNull;

import app.group2.GroupListResponse;
import app.group2.GroupScopedRequest;
import app.group2.IdListRequest;
import app.group2.PagedItems;
import app.group2.SingleIdRequest;
import push.GroupDetailsResult;

import java.util.ArrayList;

public interface TableListener {
	void onTableStart(GroupScopedRequest request);

	/**
	 * Row and cell callbacks are marked non-null. Table-level start, end and meta carry no
	 * annotation.
	 */
	void onRowStart(@NonNull GroupListResponse request);

	void onRowEnd(@NonNull GroupListResponse request);
	
	void onTableEnd(GroupScopedRequest request);
	
	void onTableMeta(GroupDetailsResult request);
	
	void onCellStart(@NonNull PagedItems cell);
	
	void onCellSpan(IdListRequest request);

	void onHeaderText(String value);

	void onRowHeight(long rowHeight);

	/**
	 * Widths arrive as a list of boxed Longs, so entries may be null. The leading long is passed
	 * apart from the list.
	 */
	void onColumnWidths(long columnHeight, ArrayList<Long> widths);

	void onColumnOffsets(long columnHeight, ArrayList<Long> offsets);

	void onBorderSet(SingleIdRequest request);

	void onCellEnd(@NonNull PagedItems cell);

	void onCaption(String value);	
}
