package de.lanritro.x4.server.shared.webapp.modelprocessing;

/**
 * Processes the TextBlock content of a model after marshalling, by the stylesheet textblock-postprocessing.xsl.
 */
public class TextBlockPostProcessor extends XSLTModelProcessor {

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/shared/webapp/modelprocessing/textblock-postprocessing.xsl";
	}
}
