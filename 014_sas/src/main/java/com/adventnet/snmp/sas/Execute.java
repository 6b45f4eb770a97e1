package com.adventnet.snmp.sas;

import com.adventnet.management.transport.SessionTransportProvider;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs a session's database requests on the server's database connection (SAServer options
 * -driver -url -user -pass). After the request type, a query or update reads the SQL as one
 * message. Each answer is SAS_DB_SUCCESS or SAS_DB_FAILURE, then one message: the error text on
 * failure; for a query the column count, the column names and the rows (each row flagged by a
 * leading true, values as UTF strings, SQL NULL as an empty value flagged false), ended by
 * false; for an update the count of rows changed.
 */
public class Execute
{
	SessionTransportProvider sock=null;

	Execute(SessionTransportProvider sock)
	{
		this.sock=sock;
	}

	void execute(byte[] request) throws IOException
	{
		int type=SASession.convertByteArrayToInt(request);
		Statement statement=SAServer.getStatement();
		if(type==SASession.SAS_DB_CONNECT || type==SASession.SAS_DB_CLOSE)
		{
			if(statement==null)
				answer(SASession.SAS_DB_FAILURE,"No database connection".getBytes());
			else
				answer(SASession.SAS_DB_SUCCESS,new byte[0]);
			return;
		}
		String sql=new String(sock.read());
		if(statement==null)
		{
			answer(SASession.SAS_DB_FAILURE,"No database connection".getBytes());
			return;
		}
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		DataOutputStream out=new DataOutputStream(bytes);
		try
		{
			synchronized(statement)
			{
				if(type==SASession.SAS_DB_UPDATE)
					out.writeInt(statement.executeUpdate(sql));
				else
				{
					ResultSet rs=statement.executeQuery(sql);
					ResultSetMetaData md=rs.getMetaData();
					int cols=md.getColumnCount();
					out.writeInt(cols);
					for(int i=1;i<=cols;i++)
						out.writeUTF(md.getColumnName(i));
					while(rs.next())
					{
						out.writeBoolean(true);
						for(int i=1;i<=cols;i++)
						{
							String val=rs.getString(i);
							out.writeBoolean(val!=null);
							out.writeUTF(val==null?"":val);
						}
					}
					out.writeBoolean(false);
					rs.close();
				}
			}
		}
		catch(SQLException e)
		{
			answer(SASession.SAS_DB_FAILURE,String.valueOf(e.getMessage()).getBytes());
			return;
		}
		out.flush();
		answer(SASession.SAS_DB_SUCCESS,bytes.toByteArray());
	}

	void answer(int type, byte[] data) throws IOException
	{
		byte[] typeHeader=Receiver.convertIntToByteArray(type);
		synchronized(sock)
		{
			sock.write(typeHeader,typeHeader.length);
			sock.write(data,data.length);
		}
	}
}
