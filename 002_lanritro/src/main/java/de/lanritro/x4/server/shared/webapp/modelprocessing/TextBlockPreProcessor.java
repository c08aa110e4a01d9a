package de.lanritro.x4.server.shared.webapp.modelprocessing;

/**
 * Processes the TextBlock content of a model before unmarshalling, by the stylesheet textblock-preprocessing.xsl.
 */
public class TextBlockPreProcessor extends XSLTModelProcessor {

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/shared/webapp/modelprocessing/textblock-preprocessing.xsl";
	}
}
