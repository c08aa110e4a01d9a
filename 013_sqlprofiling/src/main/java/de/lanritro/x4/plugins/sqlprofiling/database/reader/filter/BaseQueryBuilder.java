package de.lanritro.x4.plugins.sqlprofiling.database.reader.filter;

import de.lanritro.x4.core.api.profiling.ProcessStatus;
import de.lanritro.x4.plugins.profiler.api.beans.Paging;
import de.lanritro.x4.plugins.profiler.api.beans.Period;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilter;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterById;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterByParentProcess;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterByPath;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterByRootId;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessReference;
import de.lanritro.x4.plugins.profiler.api.beans.SortOrder;
import de.lanritro.x4.plugins.profiler.api.beans.SortableField;
import de.lanritro.x4.plugins.profiler.api.beans.SortableFieldName;
import de.lanritro.x4.plugins.profiler.api.beans.Sorting;

import java.sql.Timestamp;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Collects WHERE fragments and their parameters in parallel. Every fragment starts with "and"
 * because the subclass SQL already supplies "WHERE be.isstep ...", and each ends with a space so
 * that fragments can be chained. An instance serves a single query.
 */
public abstract class BaseQueryBuilder {
	
    /** The query */
    private StringBuilder query = new StringBuilder();

    /** List with parameters for running the query */
    private ArrayList<Object> params = new ArrayList<>();

	/**
	 * Returns the query
	 * 
	 * @return String wit the query
	 */
	public String build() {
        return query.toString();
    }
    
    /**
     * Returns the parameters needed for running the query
     * 
     * @return List<Object> with parameters 
     */
    public List<Object> getParams() {
        // This is the live list, which subclasses extend in build().
        return params;
    }

    /**
     * Method for building the query using the ProcessFilterBase part for the query 
     * 
     * @param processFilter
     * @return BaseQueryBuilder
     */
	public
	BaseQueryBuilder withProcessFilterBase(ProcessFilter processFilter) {
		if (processFilter != null) {
			processFilter.getHostName().ifPresent(x -> { query.append("and be.hostname = ? ");params.add(x); });
        }
		return this;
	}

	/**
	 * Method for building the query using the UUID part for the query 
	 * 
	 * @param uuid
	 * @return BaseQueryBuilder
	 */
	public BaseQueryBuilder withUuid(UUID uuid) {
		query.append(" and be.processid = ? ");
		params.add(uuid);
		return this;
	}

	/**
	 * Method for building the query using the filterByStatus part for the query 
	 * 
	 * @param processStatus
	 * @return BaseQueryBuilder
	 */
	public BaseQueryBuilder withStatus(Set<ProcessStatus> processStatus) {
		// An empty set adds nothing, so every status matches.
		if (processStatus.isEmpty()) {
			return this;
		}
		// A process matches if its before or its after status is in the set, so each status
		// parameter is added twice. For example, {A, B} gives "and (be.processstatus IN (?,?)  or
		// ae.processstatus IN (?,?) )" with four ordinals.
		query.append("and (");
		formatProcessStatusFilter(processStatus, "be");
		if (!processStatus.isEmpty()) {
			query.append(" or ");
		}
		formatProcessStatusFilter(processStatus, "ae");
		if (!processStatus.isEmpty()) {
			query.append(")");
		}
		return this;
	}

	/**
	 * Method for building the query using the SpecificProcessFilter part for the query 
	 * 
	 * @param processFilter
	 * @return BaseQueryBuilder
	 */
	public
	BaseQueryBuilder withSpecificProcessFilter(ProcessFilter processFilter) {

        // Only the first matching filter type applies, and any other type adds nothing. A
        // parent-process filter without a reference, or with null fields, adds no condition.
        if (processFilter instanceof ProcessFilterByParentProcess) {
            ProcessReference pr = ((ProcessFilterByParentProcess) processFilter).getCallingProcessReference();
            if(pr != null) {
                if (pr.getProcessInstanceId() != null) {
                    query.append("and cs.parentprocessid = ? ");
                    params.add (pr.getProcessInstanceId());
                }
                if (pr.getActionId() != null) {
                    query.append(" and cs.parentactionid = ? ");
                    params.add (pr.getActionId());
                }
            }
        } 
        else if (processFilter instanceof ProcessFilterById) {
            query.append("and be.processid = ? ");
            params.add (((ProcessFilterById) processFilter).getProcessInstanceId());
        }
        else if (processFilter instanceof ProcessFilterByPath) {
            // The path is bound unchanged, so any LIKE wildcards must come from the caller.
            query.append("and cs.processpath LIKE ? ");
            params.add (((ProcessFilterByPath) processFilter).getProcessPath());
        }
        else if (processFilter instanceof ProcessFilterByRootId) {
            query.append("and cs.rootprocessinstanceid = ? ");
            params.add (((ProcessFilterByRootId) processFilter).getRootProcessInstanceId());
        }
		return this;
	}

	/**
	 * Method for building the query using the Period part for the query 
	 * 
	 * @param period
	 * @return BaseQueryBuilder
	 */
	public
	BaseQueryBuilder withPeriod(Period period) {
		if (period != null) {
	        Optional<ZonedDateTime> from = period.getFrom();
	        Optional<ZonedDateTime> to = period.getTo();
			if (from.isPresent() || to.isPresent()) {
			    query.append("and (");
			    if (from.isPresent()) {
			        // Both bounds are exclusive, and either the before or the after timestamp may
			        // satisfy them, so each bound needs two parameters.
			        query.append("(be.ts > ? or ae.ts > ?) ");
			        // The zone is dropped: the wall-clock time of the given value is compared with
			        // the stored timestamps.
			        Timestamp fromTs = Timestamp.valueOf(from.get().toLocalDateTime());
			        params.add(fromTs);
			        params.add(fromTs);
			    }
			    if (to.isPresent()) {
			        // the conjunction is only needed after a preceding "from" condition
			        if (from.isPresent()) {
			            query.append("and ");
			        }
			        query.append("(ae.ts < ? or be.ts < ?) ");
			        Timestamp toTs = Timestamp.valueOf(to.get().toLocalDateTime());
			        params.add(toTs);
			        params.add(toTs);
			    }
			    query.append(") ");
			}
		}
		return this;
	}

	/**
	 * Method for building the query using the Sorting part for the query 
	 * 
	 * @param sorting
	 * @return BaseQueryBuilder
	 */
	public
	BaseQueryBuilder withOrder(Sorting sorting) {
        // The base version ignores the requested fields; the database-specific builders override
        // this method.
        query.append("ORDER BY be.ts ");
		return this;
	}

	/**
	 * Method for building the query using the Paging part for the query 
	 * 
	 * @param paging
	 * @return BaseQueryBuilder
	 */
	public
	BaseQueryBuilder withPaging(Paging paging) {
		// This is needed because of the different paging implementation in the different databases
		return this;
	}

	/**
	 * Method for adding additional sql to the query  
	 * 
	 * @param sql
	 */
	public void appendSql(String sql) {
		// Raw SQL goes in as given. Any placeholders in it need matching addParam calls in the
		// same order.
		query.append(sql);
	}

	/**
	 * Method for adding an additional parameter for the query 
	 * 
	 * @param param
	 */
	public void addParam(Object param) {
		params.add(param);
	}

	/**
	 * Method for building the sorting expression for the query 
	 * 
	 * @param sorting
	 * @return String
	 */
    protected String buildSorting(Sorting sorting) {
        // Fields without a name or without a database mapping are skipped. If none remain, the
        // result is an empty string.
        List<String> filterEntries = new ArrayList<>();
        List<SortableField> fields = sorting.getSortableFields();
        for (SortableField field : fields) {
            if (field.getName().isPresent()) {
                Optional<String> databaseField = sortableFieldToDatabaseField(field.getName().get());
                if (databaseField.isPresent()) {
                    String order = "";
                    Optional<SortOrder> orderOpt = field.getOrder();
                    if (orderOpt.isPresent()) {
                        order = " " + orderOpt.get() + " ";
                    }
                    String filterEntry = databaseField.get() + order;
                    filterEntries.add(filterEntry);
                }
            }
        }
        return filterEntries.stream().collect(Collectors.joining(","));
    }

    /**
     * Method for mapping the field name to be used for sorting into the database field name 
     * 
     * @param fieldName
     * @return Optional<String>
     */
    private Optional<String> sortableFieldToDatabaseField(SortableFieldName fieldName) {
        String databaseField = null;
        // Names not listed here map to an empty Optional and are therefore skipped.
        switch (fieldName) {
        case HOSTNAME:
            databaseField = "be.hostname";
            break;
        case PROCESSINSTANCEID:
            databaseField = "be.processid";
            break;
        case PARENTPROCESSINSTANCEID:
            databaseField = "cs.parentprocessid";
            break;
        case ROOTPROCESSID:
            databaseField = "cs.rootprocessinstanceid";
            break;
        case PROCESSPATH:
            databaseField = "cs.processpath";
            break;
        case STATUS:
            databaseField = "be.processstatus";
            break;
        case ENDEDAT:
            databaseField = "ae.ts";
            break;
        case STARTEDAT:
            databaseField = "be.ts";
            break;
        case TOTALTIME:
            databaseField = "ae.duration";
            break;

        }
        return Optional.ofNullable(databaseField);
    }

    /**
     * Method for producing the filter expression for the status 
     * 
     * @param processStatus
     * @param tablePrefix
     */
    private void formatProcessStatusFilter(Set<ProcessStatus> processStatus, String tablePrefix) {

        if (!processStatus.isEmpty()) {
            query.append(tablePrefix);
            query.append(".processstatus IN (");
            List<String> paramsPlaceHolder = new ArrayList<>();
            for (ProcessStatus s : processStatus) {
                paramsPlaceHolder.add("?");
                // The ordinal is bound, matching how ProcessInfoReader turns stored values back
                // into ProcessStatus.
                params.add(s.ordinal());
            }
            query.append(paramsPlaceHolder.stream().collect(Collectors.joining(",")));
            query.append(") ");
        }
    }
}
