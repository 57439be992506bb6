package team.ant.task;

import com.ibm.team.build.extensions.client.util.CCMProcessArea;
import com.ibm.team.build.extensions.client.util.SCMComponent;
import com.ibm.team.build.extensions.common.TransformerKeys;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.debug.Mnm;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.AbstractExtensionsTeamTask;
import com.ibm.team.build.extensions.toolkit.internal.utilities.util.IItemExportConstants;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;
import com.ibm.team.scm.common.IComponent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Ant task that writes an Ant build script listing every component of one process area. Each
 * component becomes an xt:component child of an xt:createComponents task, so the script can later
 * recreate those components.
 */
public class ExportComponentsTask extends AbstractExtensionsTeamTask {


	private Document		document;
	private Node			taskNode;

	// Members
	private String			exportFile;
	private String			exportFolder;
	private String			processAreaName;
	private boolean			exportFormat;
	private boolean			exportLog;

	@Override
	protected void doProcess() throws TeamRepositoryException {
		if (dbg.isFlow()) Debug.enter(dbg, new String [] { simpleName });
		// Fail if any of the error conditions are not met
		if (!Verification.isNonBlank(processAreaName)) throw new TeamRepositoryException(Common.COMMON_REQUIRED_PROCESSAREANAME);
		if (!Verification.isNonBlank(exportFile)) throw new TeamRepositoryException(Common.COMMON_REQUIRED_EXPORT_FILE);
		if (!Verification.isNonBlank(exportFolder)) throw new TeamRepositoryException(Common.COMMON_REQUIRED_EXPORT_FOLDER);
		ITeamRepository repository =  getTeamRepository();
		final IProcessAreaHandle processAreaHandle = CCMProcessArea.getProcessAreaHandle(repository, processAreaName, monitor, dbg);
		List<IComponent> components = SCMComponent.getComponents(repository, processAreaHandle, monitor, dbg);
        XMLDocument sdcXMLDocument = createDocument();
        document = sdcXMLDocument.document;
        taskNode = sdcXMLDocument.taskElement;
        for(IComponent component: components ) {
    		// Components are appended inside the createComponents element in the order the list
    		// returns them. An empty list leaves that task element with no children, and the file
    		// is still written.
    		Element componentElement = document.createElementNS("antlib:com.ibm.team.build.extensions.toolkit", "component");
    		componentElement.setPrefix("xt");
    		componentElement.setAttribute("name", component.getName());
    		taskNode.appendChild(componentElement);
        }
        finishDocument(document, sdcXMLDocument.projectElement);
        if (dbg.isFlow()) Debug.leave(dbg, new String [] { simpleName });
	}

    private final XMLDocument createDocument() throws TeamRepositoryException {
		// The anonymous Mnm subclass, which supplies the method name for tracing, is created only
		// when debugging is on.
		String mnm = dbg.isOn() ? new Mnm() {}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String [] { simpleName, mnm } );
		Document sdcDocument = null;
		XMLDocument sdcXmlDocument = new XMLDocument();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed so that createElementNS and createAttributeNS keep the
			// antlib namespace and the xt prefix on the nodes.
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			sdcDocument = builder.newDocument();
            Comment copyright = sdcDocument.createComment("\n" +
					"	Licensed Materials - Property of Acme Vendor\n" +
					"	(c) Copyright Acme Vendor 2021. All Rights Reserved.\n\n" +
					"	Note to U.S. Government Users Restricted Rights:\n" +
					"	Use, duplication or disclosure restricted by GSA ADP Schedule\n" +
					"	Contract with Acme Vendor.\n");
			// The comment is appended before the project element so it comes first in the file. A
			// DOM document accepts only one element child, so project is appended only once.
			sdcDocument.appendChild(copyright);
            Element project = sdcDocument.createElement("project");
            project.setAttribute("default", "all");
            project.setAttribute("name", "ItemDefinitions");
            // The xt prefix is declared once on the root project element, so every xt element
            // below reuses that binding.
            Attr namespaceDeclaration = sdcDocument.createAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xt");
            namespaceDeclaration.setValue("antlib:com.ibm.team.build.extensions.toolkit");
            project.setAttributeNode(namespaceDeclaration);
			sdcDocument.appendChild(project);
			Element descriptionProject = sdcDocument.createElement("description");
			descriptionProject.setTextContent("Item Definitions");
			project.appendChild(descriptionProject);
			Comment taskComment = sdcDocument.createComment(" Item Definitions ");
			project.appendChild(taskComment);
			Element target = sdcDocument.createElement("target");
			target.setAttribute("description", "Create item definitions");
			target.setAttribute("name", "Item.Definitions");
			project.appendChild(target);
			Comment comment = sdcDocument.createComment(" Create Items ");
			target.appendChild(comment);
			Element task = sdcDocument.createElementNS("antlib:com.ibm.team.build.extensions.toolkit", "createComponents");
			task.setPrefix("xt");
			// These are Ant property references, not values. They are written literally and
			// resolved only when the generated script runs, so no credentials end up in the file.
			task.setAttribute("repositoryAddress", "${repositoryAddress}");
			task.setAttribute("userId", "${userId}");
			task.setAttribute("password", "${password}");
			task.setAttribute("processAreaName", "${processAreaName}");
			target.appendChild(task);
			sdcXmlDocument.document = sdcDocument;
			sdcXmlDocument.projectElement = project;
			sdcXmlDocument.targetElement = target;
			sdcXmlDocument.taskElement = task;
		}
		catch (ParserConfigurationException e) {
			// A builder configuration failure is reported with the export file name, because the
			// document is built only to be written there.
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_EXCEPTION_SAX_PARSE, exportFile), e);
		}
		if (dbg.isFlow()) Debug.leave(dbg, new String [] { simpleName, mnm } );
		return sdcXmlDocument;
    }

    private void finishDocument(Document document, Node project) throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm() {}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String [] { simpleName, mnm } );
		try {
			// Create a default target to call all the targets in the script
			// in order
			Comment comment = document.createComment(" Default Target ");
			project.appendChild(comment);
			Element target = document.createElement("target");
			target.setAttribute("description", "Default.Target");
			// The default target is named "all", which is what the project element declares as its
			// default. It depends on the name of the first target, so renaming any of the three
			// requires changing the others.
			target.setAttribute("depends", "Item.Definitions");
			target.setAttribute("name", "all");
			project.appendChild(target);
			// Transform the document into an XML formatted string for output
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			// The declared encoding must match the UTF-8 writer of the file, or non-ASCII
			// component names would be misread.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			// This Xalan output property, which the JDK transformer also reads, sets the indent
			// width to 4 spaces.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(document);
			transformer.transform(source, result);
			String xmlString = result.getWriter().toString();
			// Reformat the output string, especially the header tag
	        if (exportFormat) {
	    		xmlString = TransformerKeys.TransformerUtil.formatHeader(xmlString);
	    		xmlString = TransformerKeys.TransformerUtil.formatTask(xmlString, IItemExportConstants.SdcUtil.addNs("createComponents"));
	    		xmlString = TransformerKeys.TransformerUtil.formatComment1Task(xmlString);
	    		xmlString = TransformerKeys.TransformerUtil.formatComment2Task(xmlString);
	    		xmlString = TransformerKeys.TransformerUtil.formatComment3Task(xmlString);
	        }
			// Output to the log if requested
			if (exportLog) System.out.println(xmlString);
			// Output to the specified file
			if (exportFile != null) {
				File xmlFolder = new File(exportFolder);
				File xmlFile = new File(exportFolder, exportFile);
				// mkdirs also creates any missing parent folders.
				if (!xmlFolder.exists()) {
					if (!xmlFolder.mkdirs()) {
						throw new TeamRepositoryException(NLS.bind(Common.COMMON_IOERROR_MKDIRS, exportFolder));
					}
				}
				if (!xmlFile.exists()) {
				    if (!xmlFile.createNewFile()) {
						throw new TeamRepositoryException(NLS.bind(Common.COMMON_IOERROR_CREATE, xmlFile.toString()));
				    }
				}
			    if (!xmlFile.canWrite()) {
					throw new TeamRepositoryException(NLS.bind(Common.COMMON_IOERROR_WRITE, xmlFile.toString()));
			    }
				// An existing file is truncated and overwritten.
				try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8"))) {
				    bw.write(xmlString);
				}
			}
		}
		catch (Exception e) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_EXCEPTION_FILE_EXCEPTION, exportFile), e);
		}
		if (dbg.isFlow()) Debug.leave(dbg, new String [] { simpleName, mnm } );
    }

    /**
     * Holds the document together with the nodes that callers append to afterwards.
     */
    private class XMLDocument {
		Document document;
		Element projectElement;
		Element targetElement;
		Element taskElement;
    }

	/**
	 * @return the exportFile
	 */
	public final String getExportFile() { return exportFile; }

	/**
	 * Set the name of the file, within the export folder, where the listing
	 * of the item definitions will be written.
	 * 
	 * @ant.required
	 * @param exportFile
	 *            the exportFile to set
	 */
	public final void setExportFile(String exportFile) {
		this.exportFile = exportFile;
		if (dbg.isFlow()) Debug.inout(dbg, new String [] { simpleName, new Mnm() {}.get(), LogString.valueOf(exportFile) });
	}

	/**
	 * @return the exportFolder
	 */
	public final String getExportFolder() { return exportFolder; }

	/**
	 * Set the folder where the listing of the item definitions will be written.
	 * 
	 * @ant.required
	 * @param exportFolder
	 *            the export folder to set
	 */
	public final void setExportFolder(String exportFolder) {
		this.exportFolder = exportFolder;
		if (dbg.isFlow()) Debug.inout(dbg, new String [] { simpleName, new Mnm() {}.get(), LogString.valueOf(exportFolder) });
	}

	/**
	 * @return the exportFormat
	 */
	public final boolean getExportFormat() { return exportFormat; }

	/**
	 * @return the exportFormat
	 */
	public final boolean isExportFormat() { return exportFormat; }

	/**
	 * Choice to create an exportable version of the process area item
	 * definitions
	 * 
	 * @ant.not-required
	 * @param exportFormat the exportFormat to set
	 */
	public final void setExportFormat(boolean exportFormat) {
		this.exportFormat = exportFormat;
		if (dbg.isFlow()) Debug.inout(dbg, new String [] { simpleName, new Mnm() {}.get(), LogString.valueOf(exportFormat) });
	}

	/**
	 * @return the exportLog
	 */
	public final boolean getExportLog() { return exportLog; }

	/**
	 * @return the exportLog
	 */
	public final boolean isExportLog() { return exportLog; }

	/**
	 * Choice to listing the component definitions on the log
	 * 
	 * @ant.not-required
	 * @param exportLog the exportLog to set
	 */
	public final void setExportLog(boolean exportLog) {
		this.exportLog = exportLog;
		if (dbg.isFlow()) Debug.inout(dbg, new String [] { simpleName, new Mnm() {}.get(), LogString.valueOf(exportLog) });
	}

	/**
	 * @return the processAreaName
	 */
	protected final String getProcessAreaName() { return processAreaName; }

	/**
	 * Set the name of the process area to search for the items.
	 * 
	 * @ant.required
	 * @param processAreaName
	 *            the processAreaName to set
	 */
	public final void setProcessAreaName(String processAreaName) {
		this.processAreaName = processAreaName;
		if (dbg.isFlow()) Debug.inout(dbg, new String [] { simpleName, new MethodName() {}.getName(), LogString.valueOf(processAreaName) });
	}

}
