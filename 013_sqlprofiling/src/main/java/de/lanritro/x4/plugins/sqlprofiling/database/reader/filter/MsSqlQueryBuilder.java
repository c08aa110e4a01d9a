package de.lanritro.x4.plugins.sqlprofiling.database.reader.filter;

import de.lanritro.x4.plugins.profiler.api.beans.Paging;
import de.lanritro.x4.plugins.profiler.api.beans.Sorting;

import java.util.ArrayList;
import java.util.List;

/**
 * baseSql takes three placeholders: order, filter and paging. ROW_NUMBER numbers only process rows
 * (isstep = 0), so paging counts processes and not the joined step rows.
 */
public class MsSqlQueryBuilder extends BaseQueryBuilder {

	/**
	 * Class for building the queries taking into account the special characteristics of MS SQL Server. 
	 * The main difference form other databases are the WITH clause and the limit and offset in the select.
	 */

	/** Part for add the limit and offset to the query */
	private String pagingClause = "";

	/** Parameters for the paging part, added after the filter parameters */
	private List<Object> pagingParams = new ArrayList<>();

	/** Part for add ORDER BY to the query */
	private String orderClause = null;

	/** The base SQL used to build the query */
	private String baseSql = "WITH processInfo AS (\r\n" + 
	        "SELECT ROW_NUMBER() OVER (ORDER BY %s) rowNr, be.processId as processId\r\n" + 
	        "FROm beforeexecution be LEFT JOIN processprofilingcallstack cs ON be.eventid = cs.eventid LEFT JOIN afterexecution ae ON ae.eventid = be.eventid WHERE be.isstep = 0 %s  \r\n" + 
	        "), processsteps AS (\r\n" + 
	        "SELECT be.id as be_id, be.hostname, be.processstatus,  be.eventid as be_ev_id, be.processid as be_processid, be.ts, be.bytesonpipe, be.isStep, bc.rootprocessinstanceid, bc.processpath, bc.parentactionid, bc.parentProcessId, bc.displayname, bc.technicalname, bc.actionid,   \r\n" + 
	        "ae.id as ae_id, ae.eventid as ae_ev_id, ae.ts as ae_ts, duration, ae.status as ae_status, ae.processstatus as ae_proc_status, ac.processinstanceid as ae_processid \r\n" + 
	        "FROM beforeexecution be LEFT JOIN processprofilingcallstack bc ON be.eventid = bc.eventid LEFT JOIN afterexecution ae ON ae.eventid = be.eventid LEFT JOIN processprofilingcallstack ac ON ac.eventid = ae.eventid \r\n" + 
	        ")\r\n" + 
	        "SELECT * FROm processinfo pi LEFT JOIN processsteps ps ON ps.be_processid = pi.processId %s ORDER BY rowNr";

	@Override
	public String build() {
		// ROW_NUMBER requires an ORDER BY, so be.id is used when no sorting was given or no field
		// could be mapped.
		if (orderClause == null || orderClause.isEmpty()) {
			orderClause = "be.id";
		}
		String where = super.build();
		// The paging clause comes after the filter in the SQL, so its parameters are appended
		// last. Every call appends them again, so build() must be called only once.
		for (Object o : pagingParams) {
			addParam(o);
		}
		return String.format(baseSql, orderClause, where, pagingClause);
	}

	@Override
	public BaseQueryBuilder withPaging(Paging paging) {
        StringBuilder whereRowNr = new StringBuilder("WHERE ");
        int offset = paging.getOffset().isPresent() ? paging.getOffset().get() : 0;
        // Offset and limit become a rowNr window. For example, offset 20 with limit 10 gives
        // "rowNr <= 30 and rowNr > 20", which selects processes 21 to 30.
        paging.getLimit().ifPresent(l -> { whereRowNr.append("pi.rowNr <= ? "); pagingParams.add(offset + l); });
        paging.getOffset().ifPresent(o -> { if(paging.getLimit().isPresent()) whereRowNr.append(" and "); whereRowNr.append("pi.rowNr > ? ");  pagingParams.add(o); });
        pagingClause = paging.getLimit().isPresent() || paging.getOffset().isPresent() ? whereRowNr.toString() : "";
		return this;
	}

	@Override
	public BaseQueryBuilder withOrder(Sorting sorting) {
		orderClause = super.buildSorting(sorting);
        return this;
	}

}
