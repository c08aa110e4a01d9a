package de.lanritro.x4.plugins.sqlprofiling.database.reader.filter;

import de.lanritro.x4.plugins.profiler.api.beans.Paging;
import de.lanritro.x4.plugins.profiler.api.beans.Sorting;

import java.util.ArrayList;
import java.util.List;

public class PostgresQueryBuilder extends BaseQueryBuilder {

	/**
	 * Class for building the queries taking into account the special characteristics of Postgre SQL Server. 
	 * The main difference form other databases are the WITH clause and the limit and offset in the select.
	 */
	/** The base SQL used to build the query */
    private String baseSql =
            "WITH processInfo AS (\r\n" +
            "SELECT ROW_NUMBER() OVER (%s) rowNr, be.processId as processId\r\n" + 
            "FROm beforeexecution be LEFT JOIN processprofilingcallstack cs ON be.eventid = cs.eventid LEFT JOIN afterexecution ae ON ae.eventid = be.eventid WHERE be.isstep = false %s  \r\n" + 
            "), processsteps AS (\r\n" +
            "SELECT be.id as be_id, be.hostname, be.processstatus,  be.eventid as be_ev_id, be.processid as be_processid, be.ts, be.bytesonpipe, be.isStep, bc.rootprocessinstanceid, bc.processpath, bc.parentactionid, bc.parentProcessId, bc.displayname, bc.technicalname, bc.actionid,   \r\n" + 
            "ae.id as ae_id, ae.eventid as ae_ev_id, ae.ts as ae_ts, duration, ae.status as ae_status, ae.processstatus as ae_proc_status, ac.processinstanceid as ae_processid \r\n" + 
            "FROM beforeexecution be LEFT JOIN processprofilingcallstack bc ON be.eventid = bc.eventid LEFT JOIN afterexecution ae ON ae.eventid = be.eventid LEFT JOIN processprofilingcallstack ac ON ac.eventid = ae.eventid \r\n" +
            ")\r\n" +
            "SELECT * FROm processinfo pi LEFT JOIN processsteps ps ON ps.be_processid = pi.processId ORDER BY pi.rowNr";

    /** Part for add the limit and offset to the query */
    private String limitOffset = "";
    /** Parameters for the limit and offset part */
    private List<Object> limitOffsetParams = new ArrayList<>(); 

    /** Part for add ORDER BY to the query */
    private String orderClause = "";

    @Override
	public String build() {
        // Filter, order and limit/offset all go into the processInfo CTE, so LIMIT and OFFSET count
        // processes and not step rows. The order also numbers the processes there, and the outer
        // join is sorted by that number. Parameters are appended on every call, so build() must be
        // called only once.
        String where = super.build() + orderClause + limitOffset;
        for (Object o : limitOffsetParams) {
            addParam(o);
        }
        return String.format(baseSql, orderClause, where);
    }

    @Override
    public
    BaseQueryBuilder withPaging(Paging paging) {
        // LIMIT is always written before OFFSET, and parameters follow the same order. For
        // example, limit 10 with offset 20 gives "LIMIT ? OFFSET ? " with parameters [10, 20].
        paging.getLimit().ifPresent(l -> { limitOffset = limitOffset + "LIMIT ? "; limitOffsetParams.add(l);} );
        paging.getOffset().ifPresent(o -> { limitOffset = limitOffset + "OFFSET ? ";  limitOffsetParams.add(o); } );
    	return this;
    }

    @Override
    public BaseQueryBuilder withOrder(Sorting sorting) {
        orderClause = super.buildSorting(sorting);
    	// Sorting without any mappable field adds no ORDER BY.
    	if (orderClause.length() > 0) {
    	    orderClause = "ORDER BY " + orderClause;
    	}
        return this;
    }

}
