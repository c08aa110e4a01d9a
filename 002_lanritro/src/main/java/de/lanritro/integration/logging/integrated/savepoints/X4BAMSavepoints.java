/*
 * Persists savepoints in a JDBC table reached through a JNDI data source and reads them back.
 * store turns a savepoint's descriptive fields into an XML metadata blob via
 * SavepointMetadataSupport and inserts it together with the raw payload bytes. Every listing query
 * selects only the metadata column and parses each row back into a SavepointInfo, while loadData
 * fetches the payload separately by savepoint id. Each operation opens and closes its own
 * connection, so no state is shared between calls. Database and parse errors are logged and become
 * null, an empty list or a silent no-op rather than being thrown.
 */
package de.lanritro.integration.logging.integrated.savepoints;

import de.lanritro.integration.logging.LogHelper;
import de.lanritro.integration.logging.integrated.tech.ProcessBasicInfo;
import de.lanritro.integration.util.EmptyArrays;
import de.lanritro.integration.util.StreamUtil;
import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class X4BAMSavepoints implements IntegratedSavepoints
{
	/**
	 * SQL fragments appended to the SELECT or DELETE prefixes; each has exactly one placeholder,
	 * which the caller binds as parameter 1 before executing.
	 */
	private static final String BY_CURRENT_PROCESSNAME = " where x4_processdefinition = ?";
	private static final String BY_START_PROCESSNAME   = " where x4_startprocess = ?";
	private static final String SELECT_METADATA        = "SELECT x4_metadata from savepoint";
	private static final String METADATA_COLUMN        = "x4_metadata";
	private static final String BY_PID                 = " where x4_pid = ?";
	private static final String BY_SAVEPOINT_ID        = " where x4_savepoint_id = ?";

	private final static Logger LOGGER = LoggerFactory.getLogger(X4BAMSavepoints.class);
	public final static String SAVEPOINT_DATASOURCE_JNDI_NAME = "java:/X4BAM_DS";

	/**
	 * Looks the data source up by JNDI on every call and hands a fresh connection to the caller,
	 * which owns it and must close it; every caller here does so with try-with-resources.
	 */
	private Connection getConnection() throws NamingException, SQLException
	{
		Context initContext  = new InitialContext();
		DataSource ds        = (javax.sql.DataSource)initContext.lookup(SAVEPOINT_DATASOURCE_JNDI_NAME);
		return ds.getConnection();
	}

	/**
	 * Each list method copies the helper's result so the caller always gets a mutable list, also
	 * when the helper returned the immutable empty list after an error.
	 */
	@Override
	public List<SavepointInfo> listAll()
	{
		return new ArrayList<SavepointInfo>(getAllInfos());
	}

	@Override
	public List<SavepointInfo> listByPid(long pid)
	{
		return new ArrayList<SavepointInfo>(getInfosForPID(pid));
	}

	@Override
	public List<SavepointInfo> listByCurrentProcess(String userId,
		String processname)
	{
		return new ArrayList<SavepointInfo>(getInfosForCurrentProcess(userId, processname));
	}

	@Override
	public List<SavepointInfo> listByStartProcess(String userId, String processname)
	{
		return new ArrayList<SavepointInfo>(getInfosForStartProcess(userId, processname));
	}

	/**
	 * Deletes every row with this savepoint id; failures are only logged, so the caller cannot
	 * tell whether anything was removed.
	 */
	@Override
	public void remove(SavepointId id)
	{
		try(Connection connection = getConnection())
		{
			final String query = "Delete from savepoint" + BY_SAVEPOINT_ID;
			try(PreparedStatement statement = connection.prepareStatement(query))
			{
				statement.setString(1, id.toString());
				statement.execute();
				statement.close();
			}
		}
		catch(Exception e)
		{
			LogHelper.generalError(e);
		}
	}

	@Override
	public void removeAllByPid(long pid)
	{
		try(Connection connection = getConnection())
		{
			final String query = "Delete from savepoint" + BY_PID;
			try(PreparedStatement statement = connection.prepareStatement(query))
			{
				statement.setLong(1, pid);
				statement.execute();
				statement.close();
			}
		}
		catch(Exception e)
		{
			LogHelper.generalError(e);
		}
	}

	/**
	 * Sorts by ascending timestamp and takes the last entry, which is the newest savepoint of the
	 * process; Collections.sort is stable, so among equal timestamps the row the query returned
	 * last wins. Returns null when no savepoint exists or its payload cannot be loaded.
	 */
	@Override
	public Savepoint resumeByPid(long pid)
	{
		List<SavepointInfo> infos = listByPid(pid);
		if(infos.isEmpty()) return null;
		Collections.sort(infos,new ByTimestamp());
		SavepointInfo info = infos.get(infos.size() -1);
		//get Data
		return loadData(info);
	}

	/**
	 * Two separate queries, metadata first and then payload; the result is null if either finds
	 * nothing or fails.
	 */
	@Override
	public Savepoint retrieve(SavepointId id)
	{
		SavepointInfo info = 	getInfosForID(id);
		if(null != info)
			return loadData(info);
		return null;
	}

	@Override
	public SavepointInfo retrieveInfo(SavepointId id)
	{
		return 	getInfosForID(id);
	}

	@Override
	public SavepointId store(Savepoint point)
	{
		final long pid = getPid(point);
		final UUID puid = getPuid(point);
		final String sid = UUID.randomUUID().toString();

		// The process id is everything before the last '.' of the pid text followed by the stack
		// path, e.g. pid 42 and stack path '.3.7' give '42.3.7' and then '42.3'. The string must
		// contain a '.', otherwise substring throws; this runs outside the try block, so that
		// exception reaches the caller instead of being logged.
		String processId = "" + pid +
			point.getNextAction().getExecutionContext().getStackPath();
		processId = processId.substring(0,processId.lastIndexOf('.'));
		try(Connection connection = getConnection())
		{
		final String query = "insert into savepoint"
			+ " (x4_process_id"
			+ ", x4_savepoint_id"
			+ ", x4_pid"
			+ ", x4_puid"
			+ ", x4_savetime"
			+ ", x4_nextactionid"
			+ ", x4_metadata"
			+ ", x4_startprocess"
			+ ", x4_processdefinition"
			+ ", x4_data"
			+ ") values("
			+ "?,?,?,?,?,?,?,?,?,?)";
			try(PreparedStatement statement = connection.prepareStatement(query))
			{
				// An empty array means the metadata XML could not be written; the insert is
				// abandoned and null returned.
				final byte[] metadata = writeMeta(point, sid);
				if(metadata.length == 0)return null;
				statement.setString(1, processId);
				statement.setString(2, sid);
				statement.setLong(3, pid);
				statement.setString(4, puid.toString());
				statement.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
				statement.setInt(6, point.getNextAction().getActionId());
				statement.setBytes(7, metadata);
				// Start and current process are stored in the x4db:/user/name form that the
				// current-process and start-process lookups bind, so those lookups only match
				// because both sides go through makeProcessUrlString.
				statement.setString(8, makeProcessUrlString(point.getStartProcess()));
				statement.setString(9, makeProcessUrlString(point.getNextAction().getProcess()));

				// The whole payload stream is read into memory and stored as one byte array.
				statement.setBytes(10, StreamUtil.readToArray(point.getData()));

				statement.execute();
				statement.close();
				return new SavepointId(sid);
			}

		}
		catch(Exception e)
		{
			LogHelper.generalError(e);
			return null;
		}
	}


	/**
	 * Builds a document with a SavepointInfo root that SavepointMetadataSupport fills, including
	 * the new savepoint id, and serialises it to bytes; on IOException the shared empty byte array
	 * is returned as the failure signal.
	 */
	private byte[] writeMeta(Savepoint point, String sid)
	{
		Document metaDoc  = DocumentFactory.getInstance().createDocument();
		Element root = metaDoc.addElement("SavepointInfo");
		SavepointMetadataSupport.infoToXml(root, sid, point);
		XMLWriter w = new XMLWriter();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try
		{
			w.setOutputStream(os);
			w.write(metaDoc);
			w.close();
		}
		catch(IOException e)
		{
			LOGGER.error("Cannot writer savepoint meta:");
			return EmptyArrays.BYTE_ARRAY;
		}
		return os.toByteArray();
	}

	/**
	 * Returns every savepoint's metadata; on any error the result is an empty list, which looks
	 * the same as an empty table.
	 */
	private List<SavepointInfo> getAllInfos()
	{
		final String query = SELECT_METADATA;
		try(Connection connection = getConnection())
		{
			try(PreparedStatement statement = connection.prepareStatement(query))
			{
				return makeSavepointInfoList(statement, METADATA_COLUMN);
			}

		}
		catch(Exception e)
		{
			LogHelper.generalError(e);
			return Collections.emptyList();
		}
	}

	/**
	 * Executes the prepared statement and parses the named binary column of every row as metadata
	 * XML. A parse failure in any row throws and so loses the whole list, which the callers turn
	 * into an empty list.
	 */
	private List<SavepointInfo> makeSavepointInfoList(
		PreparedStatement statement, final String columnName)
		throws SQLException, DocumentException, IOException
	{

		statement.execute();
		List<SavepointInfo> result = new ArrayList<SavepointInfo>();
		try(ResultSet res = statement.getResultSet())
		{
			while(res.next())
			{
				try(InputStream ms = res.getBinaryStream(columnName))
				{
					SavepointInfo info = getMetadata(ms);
					result.add(info);
				}
			}
		}
		return result;
	}

	private List<SavepointInfo> getInfosForPID(long pid)
	{
		final String query = SELECT_METADATA + BY_PID;
		try(Connection connection = getConnection())
		{
			try(PreparedStatement statement = connection.prepareStatement(query))
			{
				statement.setLong(1, pid);
				return makeSavepointInfoList(statement, METADATA_COLUMN);
			}
		}
		catch(Exception e)
		{
			LogHelper.generalError(e);
			return Collections.emptyList();
		}
	}

	/**
	 * Reads the stream into a dom4j document before converting its root element; the stream is
	 * closed here and again by the caller's try-with-resources.
	 */
	private SavepointInfo getMetadata(InputStream ms) throws DocumentException,
		IOException
	{
		Document doc = DOM4jUtils.readDocument(ms);
		ms.close();
		return SavepointMetadataSupport.infoFromXml(doc.getRootElement());
	}

	/**
	 * If several rows share the id, the last one in result order is returned; the query has no
	 * ORDER BY, so that order is whatever the database yields.
	 */
	private SavepointInfo getInfosForID(SavepointId id)
	{
		final String query = SELECT_METADATA + BY_SAVEPOINT_ID;
		try(Connection connection = getConnection())
		{
			try(PreparedStatement statement = connection.prepareStatement(query))
			{
				statement.setString(1, id.toString());
				List<SavepointInfo> results = makeSavepointInfoList(statement,  METADATA_COLUMN);
				if (results.isEmpty())
					return null;
				return results.get(results.size() -1);
			}

		}
		catch(Exception e)
		{
			LogHelper.generalError(e);
			return null;
		}
	}

	private List<SavepointInfo> getInfosForCurrentProcess(final String userId, final String processname)
	{
		final String query = SELECT_METADATA + BY_CURRENT_PROCESSNAME  ;
		try(Connection connection = getConnection())
		{
			try(PreparedStatement statement = connection.prepareStatement(query))
			{
				statement.setString(1, makeProcessUrlString(userId, processname));
				return makeSavepointInfoList(statement, METADATA_COLUMN);
			}

		}
		catch(Exception e)
		{
			LogHelper.generalError(e);
			return Collections.emptyList();
		}

	}

	private List<SavepointInfo> getInfosForStartProcess(final String userId, final String processname)
	{
		final String query = SELECT_METADATA + BY_START_PROCESSNAME  ;
		try(Connection connection = getConnection())
		{
			try(PreparedStatement statement = connection.prepareStatement(query))
			{
				statement.setString(1, makeProcessUrlString(userId, processname));
				return makeSavepointInfoList(statement, METADATA_COLUMN);
			}
		}
		catch(Exception e)
		{
			LogHelper.generalError(e);
			return Collections.emptyList();
		}
	}

	private String makeProcessUrlString(ProcessBasicInfo process)
	{
		return makeProcessUrlString(process.getUserId(), process.getProcessName());
	}
	/**
	 * For example, user 'u1' and process 'orders' give 'x4db:/u1/orders'; a null part is
	 * concatenated as the text 'null'.
	 */
	private String makeProcessUrlString(final String userId, final String processname)
	{
		return "x4db:/" + userId + "/" + processname;
	}

	/**
	 * Fetches only the payload column; the loop keeps the last matching row, and sp stays null
	 * when no row has this id.
	 */
	private BasicSavepoint loadData(SavepointInfo info)
	{
		BasicSavepoint sp = null;
		final String query = "SELECT x4_data from savepoint" + BY_SAVEPOINT_ID;
		try(Connection connection = getConnection())
		{
			try(PreparedStatement statement = connection.prepareStatement(query))
			{
				statement.setString(1, info.getId().toString());
				statement.execute();
				try(ResultSet res = statement.getResultSet())
				{
					while(res.next())
					{
						sp = new BasicSavepoint(info, res.getBytes("x4_data"));
					}
				}
				return sp;
			}
		}
		catch(Exception e)
		{
			LogHelper.generalError(e);
			return null;
		}
	}
	private long getPid(SavepointInfo info)
	{
		return info.getNextAction().getExecutionContext().getPid();
	}

	private UUID getPuid(SavepointInfo info)
	{
		return info.getNextAction().getExecutionContext().getPuid();
	}

	/**
	 * Orders ascending by timestamp with explicit comparisons rather than subtraction, which could
	 * overflow for long values far apart.
	 */
	static class ByTimestamp implements Comparator<SavepointInfo>
	{
		@Override
		public int compare(SavepointInfo a, SavepointInfo b)
		{
			if(a.getTimestamp() < b.getTimestamp())
			{
				return -1;
			}
			if(a.getTimestamp() == b.getTimestamp())
			{
				return 0;
			}
			return 1;
		}
	}
}
