package de.lanritro.integration.util.x4documents;

import java.io.IOException;
import java.io.OutputStream;

public class X4DocumentSaver  {

	private X4DocumentSaver()
	{}
	
	
	/**
	 * Closes os after writing, even on failure, so callers cannot append to it afterwards.
	 */
	static public void save(X4Document doc, OutputStream os) throws X4DocumentException, IOException
	{
		try
		{
			os.write(doc.getAsByteArray());
		}  finally {
			/** The stream is always closed, also when writing fails. */
			os.close();
		} 
	}
	
}
