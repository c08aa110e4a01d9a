package de.lanritro.integration.util.validator;

import de.lanritro.integration.util.dom4j.DOM4jUtils;

import org.dom4j.Element;

/**
*
* Die Klasse 'XML2PlainText' bietet Funktionalitäten an, um den originalen XML-Error-Code
* in einen String umzuwandeln, in welchem nur noch der reine Fehlertext vorhanden ist.
*  
*/
public class XML2PlainText {
	
	//Nicht instanziierbar
	private XML2PlainText(){};
	
	/**
	 * Diese Methode nimmt eine XML-Error-Node entgegen und wandelt alle Inhalte in
	 * einen String um. Jeder Fehler wird durch ein Semikolon getrennt. 
	 * @param validation Node mit allen Fehlertexten
	 * @return String mit einem Semikolon getrennten Fehlertexten oder ""
	 */
	static public String validation2plainText(Element validation){
		StringBuffer sb = new StringBuffer();
		String sep = "";
		
		// Only direct child elements count. Children with empty trimmed text are skipped and add
		// no separator, so reports "a", " ", "b" give "a;b".
		for (Element report : DOM4jUtils.elements(validation)){
			if (report.getTextTrim().length() > 0){
				sb.append(sep);
				sep = ";";
				sb.append(report.getTextTrim());
			}
		}
				
		return sb.toString();
	}
	
}
