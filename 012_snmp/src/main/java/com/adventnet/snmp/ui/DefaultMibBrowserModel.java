/*
 * Backs the MIB browser window. It passes most settings reads and writes on to the SnmpTasks
 * object, cast to SnmpRequestServer or SnmpServer, and reads and writes the text fields of the
 * display panel directly. It also loads and unloads MIBs and runs text searches over the loaded
 * MIB modules. Searches keep state between calls: partialFind records the labels it has already
 * returned, and getMibNode moves through a shared module enumeration, so repeated "find next"
 * calls step through successive matches. The tree and browser fields are set only through
 * setMibTree and setMibBrowser, so those calls must come before any method that uses them.
 */
package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.SnmpPropertyListener;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.beans.SnmpServer;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SASClient;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 *      This is the default model used by the MIB browser. It gets the tasks
 *      to be done, say, an SNMP set request, from the <CODE> SnmpTasks</CODE>
 *      object contained in it.
 */

class DefaultMibBrowserModel implements MibBrowserModel {
    /**
     * Cleared together with nodeNameVec whenever a search starts over, both in partialFind and
     * after a failed findNext.
     */
    Vector tempModVector = new Vector();
    /**
     * currModule is the module the running search is reading; tempModule holds the last module
     * passed to partialFind.
     */
    MibModule currModule = null, tempModule = null;
    /**
     * Its label is compared with the tree's selected node, so a different selection than the last
     * match makes the next search restart.
     */
    MibNode remNode = null; //for storing the last remembered mibnode while partialFind
    /**
     * Only stored here; setTrapPort and getTrapPort read and write it without passing it on to the
     * tasks object.
     */
    int trapport = SnmpAPI.SNMP_TRAP_PORT;
    String searchString = null;
    Enumeration moduleEnum = null; //for getting the enumeration of mibmodules in loaded modules
    /**
     * Set back to true by findNext when nothing more is found, so the next getModuleFromEnum
     * starts again from the first loaded module.
     */
    boolean moduleCheck = true; //whether the enumeration of the loaded modules has to be fetched again
    SnmpTasks snmptasks; //the object that contains the tasks to be done
    NodeSystemTreeModel model; //the model for the tree
    MibBrowserUI browserUi = null; //the ui parent
    MibOperations mibOps; //the mib operations object
    MbSettingsFrame settingsFrame = null; //the frame containing the different panels
    //related to the target, etc.
    MibBrowser browser = null;
    MibTree tree = null; //the mib tree
    LoadDialog load = null;
    /**
     * Rebuilt by each addPathInfo call and handed out by getPathInfo; null until addPathInfo first
     * runs.
     */
    private Vector selComp = null; //selected nodes
    /**
     * Plain label kept for setVersionString/getVersionString; setSnmpVersion does not change it.
     */
    private String version = "v1";
    /**
     * partStr, isCaseSens and isWholeWord hold the previous query; partialFind keeps its history
     * of returned labels only while all three match the new query.
     */
    private String partStr = null;
    private boolean isCaseSens = false;
    private boolean isWholeWord = false;
    StringTokenizer spaceToken = null;
    StringTokenizer st = null;
    /**
     * Labels already returned by partialFind in the current search; labels in here are skipped, so
     * each find-next call yields a node not yet shown.
     */
    private Vector nodeNameVec = new Vector();
    String description = "";
    boolean inited = false; //says whether jdbc parameters are already initialized
    boolean hideJdbc = false; //says whether jdbc parameters panel is hidden.
    boolean loadJdbc = false; // says whether JDBC parameters are valid
    /**
     * Up to ten config lines. Index 0 equal to "true" means the settings are serialized, and index
     * 1 is parsed as the database flag by v3Settings. Indexes 2 to 5 hold the JDBC path, class,
     * URL and database, and initJdbcParams copies the same four values into 6 to 9.
     */
    String[] values = null; // used for USMSettings
    boolean errorShown = false;
    /**
     * Shared by the description formatting in valueChangedPassed; it is reassigned only when a
     * description is present.
     */
    StringBuffer sb = null;


    /**
     * mibOps comes from the tasks object cast to SnmpRequestServer, so a tasks object of any other
     * type fails here with a ClassCastException.
     */
    public DefaultMibBrowserModel(SnmpTasks tasks, MibBrowserUI parent) {
        this.snmptasks = tasks;
        mibOps = ((SnmpRequestServer) snmptasks).getMibOperations();
        this.browserUi = parent;

    }

    /**
     * Collects the label of node and of all its descendants in pre-order into vec and returns the
     * same vector. For a with children b (which has child c) and d, it appends a, b, c, d.
     */
    private Vector add(MibNode node, Vector vec) {

        vec.addElement(node.toString());

        if (node.getChildList().size() != 0) {

            for (int i = 0; i <= node.getChildList().size() - 1; i++) {
                add((MibNode) node.getChildList().elementAt(i), vec);
            }

        } else
            return vec;
        return vec;
    }

    /**
     * Keeps only path ends that are NodeData holding a MibNode and that are neither a trap nor a
     * textual convention. An empty array yields an empty vector, and each call replaces the
     * previous selection.
     */
    public Vector addPathInfo(TreePath[] selectedTreePaths) {
        selComp = new Vector(1);
        for (int i = 0; i < selectedTreePaths.length; i++) {
            Object nodeObj = selectedTreePaths[i].getLastPathComponent();
            if (nodeObj instanceof NodeData && !((NodeData) nodeObj).isMibTrap() && !((NodeData) nodeObj).isMibTC()) {
                MibNode selNode = ((NodeData) nodeObj).node;
                if (selNode != null)
                    selComp.addElement(selNode);
            }
        }

        return selComp;
    }


    public void addSnmpPropertyListener(SnmpPropertyListener listener) {
        ((SnmpRequestServer) snmptasks).addSnmpPropertyListener(listener);
    }

    /**
     * Disposes the debug window and the settings frame if they exist, then lets the tasks object
     * release its own resources.
     */
    public void cleanUp() {
        if (browserUi.debugWindow != null)
            (browserUi.debugWindow).dispose();
        if (browserUi.mbframe != null)
            (browserUi.mbframe).dispose();
        if (snmptasks != null)
            snmptasks.cleanUp();
    }

    public int create_v3_tables() {
        return ((SnmpServer) snmptasks).create_v3_tables();
    }

    /**
     * A selected module is deleted by its name. In global view, with only a node selected, the
     * tree gets a single space as the name.
     */
    public void deleteMib(MibTree tree) throws Exception {
        if (tree.getSelectedMibModule() instanceof MibModule) {
            String selMib = tree.getSelectedMibModule().getName();
            tree.deleteMib(selMib);
        } else if (tree.isGlobalView && tree.getSelectedMibNode() instanceof MibNode) //global view
        {
            tree.deleteMib(" "); //passing a blank name
        }
    }

    /**
     * Asks the tree to delete every module that mibOps currently reports, one name at a time.
     */
    public void deleteMibs(MibTree tree) throws Exception {
        Enumeration en;
        en = mibOps.getMibModules();
        while (en.hasMoreElements()) {
            MibModule tmpModule = (MibModule) en.nextElement();
            tree.deleteMib(tmpModule.getName());
        }
    }

    /**
     * Returns true when a node was found and selected. In global view it searches every module
     * from the first and opens the tree row by row down to the match. Otherwise it searches the
     * selected module, or, when the search starts from the top or initFindAll is set, it goes on
     * through getMibNode across all modules.
     */
    public boolean findNext(String str, boolean fromTop, boolean matchCase, boolean matchString) {
        if (mibOps == null)
            return false;//it is possible to click on find next when no MIB's are loaded
        MibNode node = null;

        // && binds tighter than ||, so this reads: global view, or (not from top and initFindAll
        // unset).
        if (tree.isGlobalView() || !fromTop && !browserUi.initFindAll) {
            node = null;
            MibModule remMod = null;
            Enumeration en = null;

            // The loop leaves remMod at the last module; it is only checked for null to see
            // whether any module is loaded.
            if (tree.isGlobalView()) {
                en = mibOps.getMibModules();
                while (en.hasMoreElements()) {
                    remMod = (MibModule) en.nextElement();
                }
            } else
                currModule = getSelectedModule();

            if (tree.isGlobalView()) {
                if (remMod == null)
                    return false;
                MibNode tmpNode = null, startNode = null;
                TreePath     testPath;
                JTree        jtree = null;
                MibModule pre = null;
                int modCount = 0;

                // Modules are tried in enumeration order; the first one with a match is opened in
                // the tree and the method returns true.
                en = mibOps.getMibModules();
                while (en.hasMoreElements()) {
                    currModule = (MibModule) en.nextElement();

                    node = partialFind(str, currModule, matchCase, matchString);

                    if (node == null) {
                        pre = currModule;
                        modCount ++;
                        continue;
                    }

                    tmpNode = node;
                    startNode = tmpNode;

                    jtree = tree.getTree();

                    // Root nodes come from the matching module itself.
                    Vector treeNodes = currModule.getRootNodes();

                    // count the ancestors of the found node for the path length
                    int nl = 2;
                    // nl starts at 2 for the tree root and its first child, then grows by one for
                    // each ancestor of a found node that is not one of its module's root nodes. A
                    // node whose parent's parent is a parentless root gives nl = 4 and a five-slot
                    // path: tree root, first child, root, parent, node.
                    if (! treeNodes.contains(tmpNode)) { 
                        while (tmpNode.getParent() != null) {
                            tmpNode = tmpNode.getParent();
                            nl ++;
                        }
                    }

                    Object[] nodeArr = new Object[nl + 1];
                    TreeModel mdl = jtree.getModel();
                    Object treeRoot = mdl.getRoot();

                    nodeArr[0] = treeRoot;

                    // The second path element is always the first child of the tree root,
                    // whichever module matched.
                    Object mod = mdl.getChild(treeRoot, 0);
                    nodeArr[1] = mod;

                    tmpNode = startNode;
                    
                    // Filled from the end backwards, so the found node lands in the last slot and
                    // each parent in the slot before it.
                    for (int m = nl; m > 1; m--) {
                        nodeArr[m] = tmpNode;
                        tmpNode = tmpNode.getParent();
                    }
                    
                    testPath = new TreePath(nodeArr);
                    int pathLen = testPath.getPathCount();

                    int prevFound = 0;
                    Object parNode = null;
                    Object treeNode = null;
                    Object[] temp = new Object[pathLen];
                    Object[] t = testPath.getPath();
                    treeNode = mdl.getRoot();
                    // walk down the tree along the path, expanding the rows on the way
                    for (int k = 1; k < pathLen; k++) {
                        boolean found = false;
                        int currentFound = 0;

                        // At each path level the children of the current tree node are compared by
                        // label with the path element. The path holds MibNodes while the tree
                        // holds NodeData, so only the labels can be compared.
                        int cc = mdl.getChildCount(treeNode);
                        String pathLabel = t[k].toString();

                        int ii = 0;
                        for (; ii < cc; ii++) {
                            NodeData nd = (NodeData) mdl.getChild(treeNode, ii);
                            String childLabel = nd.toString();

                            if (childLabel.equals(pathLabel)) {
                                found = true;
                                break;
                            }
                        }

                        // If no child's label matches, this level is skipped and treeNode stays
                        // where it was.
                        if (found) {
                            treeNode = mdl.getChild(treeNode, ii);
                            parNode = treeNode;

                            // Scans visible rows from the row matched at the previous level,
                            // expanding each collapsed row on the way, which adds rows as it goes.
                            // It stops at a row with the same label and the same numbered OID.
                            for (int j = prevFound; j < jtree.getRowCount(); j++) {
                                TreePath tree2TreePath = null;
                                // A NodeData without a MibNode is replaced by its first child
                                // before the row comparison.
                                if (((NodeData) treeNode).node == null)
                                    treeNode = mdl.getChild(treeNode, 0);

                                if (!jtree.isExpanded(j)) {
                                    jtree.expandRow(j);
                                }

                                tree2TreePath = jtree.getPathForRow(j);
                                String rowLabel = tree2TreePath.getLastPathComponent().toString();

                                if (rowLabel.equals(((NodeData) treeNode).toString())) {
                                    MibNode nodeTemp = ((NodeData) tree2TreePath.getLastPathComponent()).node;
                                    // When the row's node shares no ancestor with the found node
                                    // and the module has several roots, the comparison moves on to
                                    // the second child of the matched parent.
                                    if (nodeTemp.getCommonAncestorWith(startNode) == null && treeNodes.size() > 1) {
                                        treeNode = mdl.getChild(parNode, 1);
                                    } else {
                                        String rowOid = nodeTemp.getNumberedOIDString();
                                        String nodeOid = ((NodeData) treeNode).node.getNumberedOIDString();
                                        // Labels can repeat, so the numbered OID decides whether
                                        // this row is really the node on the path.
                                        if (rowOid.equals(nodeOid)) {
                                            currentFound = j;
                                            break;
                                        }
                                    }
                                }//end of if
                            }//end of for
                            // Intermediate levels are only expanded; the last level, or reaching
                            // the found node's label, selects the row and scrolls it into view.
                            if (k != pathLen - 1 && !((NodeData) treeNode).toString().equals(startNode.getLabel())) {
                                jtree.expandRow(currentFound);
                            } else {
                                jtree.setSelectionRow(currentFound);
                                tree.getTree().scrollPathToVisible(tree.getTree().getSelectionPath());
                            }
                            // Later levels start scanning from this row, since the children of an
                            // expanded row appear below it.
                            prevFound = currentFound;
                        }
                    }//end of for
                    return true;
                }
            } else // not global
            {
                // Without a selected module the search covers all modules through getMibNode;
                // otherwise it stays inside the selected module.
                if (currModule == null)
                    node = getMibNode(str, matchCase, matchString);
                else
                    node = partialFind(str, currModule, matchCase, matchString);
            }
        }

        else
            node = getMibNode(str, matchCase, matchString);


        // On a miss the returned-label history is cleared and the module enumeration is reset, so
        // the next call starts from the first match again.
        if (node != null) {
            tree.setSelectedMibNode(node);
            tree.getTree().scrollPathToVisible(tree.getTree().getSelectionPath());
        } else {
            nodeNameVec.removeAllElements();
            tempModVector.removeAllElements();
            moduleCheck = true;
            return false;
        }

        return true;
    }

    public String getAccess(NodeData node) {
        return node.node.printAccess();
    }

    /**
     *      Gets the target port. (the port of the remote SNMP Agent)
     */

    public String getAgentPort() {
        // The port is held as an int by the tasks object and turned into text for the UI.
        return String.valueOf(((SnmpRequestServer) snmptasks).getTargetPort());
    }

    public String getAuthPassword() {
        return ((SnmpRequestServer) snmptasks).getAuthPassword();
    }

    public int getAuthProtocol() {
        return ((SnmpRequestServer) snmptasks).getAuthProtocol();
    }

    /**
     *      Gets the community name shown in the User Interface.
     */

    public String getCommunity() {
        // Read from the display field, not from the tasks object.
        return browserUi.display.community.getText();
    }

    public String getContextID() {
        return ((SnmpRequestServer) snmptasks).getContextID();
    }

    public String getContextName() {
        return ((SnmpRequestServer) snmptasks).getContextName();
    }

    public String getDescription(NodeData node) {
        return node.node.getDescription();
    }

    /**
     *      Gets the MbDisplayPanel contained in it.
     */

    public MbDisplayPanel getDisplay() {
        return browserUi.display;
    }

    /**
     *      Gets the hostname. (the host name of the remote SNMP Agent.)
     */

    public String getHostname() {
        return getTargetHost();
    }

    public Vector getIndexNames(NodeData node) {
        return node.node.getIndexNames();
    }

    public MibBrowser getMibBrowser() {
        return browser;
    }

    public String getMibModules() {
        return tree.getMibModule();
    }

    /**
     * Searches currModule first and then takes further modules from the shared enumeration until a
     * match is found or the modules run out. Because partialFind skips labels it already returned
     * and the enumeration keeps its position, each call continues where the last one stopped. A
     * null currModule makes partialFind return null at once, so the search begins with the next
     * module from the enumeration.
     */
    public MibNode getMibNode(String str, boolean matchCase, boolean matchString) {
        if (mibOps == null)
            return null;

        MibNode node = null;
        while (true) {
            node = partialFind(str, currModule, matchCase, matchString);
            if (node != null)
                return node;
            currModule = getModuleFromEnum();
            // move on to the next loaded module
            if (currModule == null)
                return null; //all the modules are traversed
        }
    }

    public MibOperations getMibOperations() {
        return ((SnmpRequestServer) snmptasks).getMibOperations();
    }

    public MibTree getMibTree() {
        return tree;
    }

    /**
     * Fetches a new enumeration only when moduleCheck is set, which is true at first and again
     * after a failed findNext. Once the enumeration is used up it keeps returning null until that
     * reset. It reads tree.mibOps rather than the mibOps field.
     */
    private MibModule getModuleFromEnum() { // sets a private instance variable once only
        MibModule module = null;
        if (moduleCheck) {
            moduleEnum = tree.mibOps.getMibModules();
            moduleCheck = false;
        }
        if (moduleEnum.hasMoreElements())
            module = (MibModule) moduleEnum.nextElement();
        return module;
    }

    /**
     *      Gets the object ID shown in the User Interface.
     */

    public String getMultipleObjectID() {
        return browserUi.display.oid.getText();
    }

    public Vector getMultipleOids() {
        return snmptasks.getMultipleOids();
    }

    /**
     * Returns the labels of every node under the module's root nodes, in pre-order, or null for a
     * null module.
     */
    private Vector getNodesVector(MibModule tempModule) {
        if (tempModule == null)
            return null;

        Vector vc = new Vector();
        Vector labels = new Vector();
        Vector rootNodes = tempModule.getRootNodes();

        for (int i = 0; i < rootNodes.size(); i++)
            add(((MibNode) rootNodes.elementAt(i)), labels);

        return labels;
    }

    public String getNumberedOIDString(NodeData node) {
        return node.node.getNumberedOIDString();
    }

    /**
     * Resolves the OID field text, a name or a number, to an SnmpOID. For a scalar node it appends
     * ".0" unless the text already ends so; a value ending "1.1" becomes "1.1.0", while "1.1.0" is
     * left as it is. It returns null for a blank field or after any exception, which is logged; an
     * unresolvable name that leaves oid null ends up there too.
     */
    public String getNumericObjectID() {
        SnmpOID oid = null;
        MibNode iMibNode = null;
        String iOid = null;

        try {
            iOid = browserUi.display.oid.getText();
            if ((iOid != null) && !iOid.trim().equals("")) {
                MibOperations mibOps = ((SnmpRequestServer) snmptasks).getMibOperations();
                oid = mibOps.getSnmpOID(iOid);
                iMibNode = ((SnmpRequestServer) snmptasks).getMibOperations().getMibNode(oid);
                String numaric = oid.toString();
                // Non-scalar nodes, and text that resolves to no node, keep the OID exactly as
                // resolved.
                if ((iMibNode != null) && (iMibNode.isScalar())) {
                    if (!numaric.endsWith(".0"))
                        numaric += ".0";
                }
                return numaric;
            }
        } catch (Exception ex) {
            String str = SnmpUtils.getString("Error getting OID: ") + " " + ex.getMessage();
            logErrorMessage(str);
        }

        return null;
    }

    public String getOIDString(NodeData node) {
        return node.node.getOIDString();
    }

    /**
     *      Gets the object ID shown in the User Interface, trimmed.
     */

    public String getObjectID() {
        // Unlike getMultipleObjectID, leading and trailing blanks are removed.
        return browserUi.display.oid.getText().trim();
    }

    public boolean getOverwriteCMI() {
        return ((SnmpServer) snmptasks).getOverwriteCMI();
    }

    /**
     * Package-private; gives the vector built by the last addPathInfo call.
     */
    Vector getPathInfo() {
        return selComp;
    }

    public String getPrincipal() {
        return ((SnmpRequestServer) snmptasks).getPrincipal();
    }

    public String getPrivPassword() {
        return ((SnmpRequestServer) snmptasks).getPrivPassword();
    }

    public String getReference(NodeData node) {
        return node.node.getReference();
    }

    /**
     *      Gets the retries, for the SnmpTasks class.
     */

    public String getRetries() throws NumberFormatException {
        return String.valueOf(((SnmpRequestServer) snmptasks).getRetries());
    }

    public String getSecurityLevel() {
        return ((SnmpRequestServer) snmptasks).getSecurityLevel();
    }

    public MibModule getSelectedModule() {
        return tree.getSelectedMibModule();
    }

    public String getSerializedMibFileName() {
        return ((SnmpServer) snmptasks).getSerializedMibFileName();
    }

    /**
     *      Gets the SetValue. (The value to be set in the case of a Set operation).
     */

    public String getSetValue() {
        // The combo box editor's current item, which may be typed text not yet added to the list.
        return (String) browserUi.display.setval.getEditor().getItem();
    }

    public String[] getSetValues() {
        return snmptasks.getSetValues();
    }

    /**
     *      Gets the settings frame.
     */

    public MbSettingsFrame getSettingsFrame() {
        return settingsFrame;
    }

    public SnmpEngineTable getSnmpEngineTable() {
        return ((SnmpServer) snmptasks).getSnmpEngineTable();
    }

    /**
     *      Gets the SnmpTasks object contained.
     */

    public SnmpTasks getSnmpTasks() {
        return snmptasks;
    }

    /**
     *      Gets the SNMP version.
     */
    public int getSnmpVersion() {
        return ((SnmpRequestServer) snmptasks).getSnmpVersion();
    }

    public String getStatus(NodeData node) {
        return node.node.getStatus();
    }

    public String getSyntax(NodeData node) {
        return node.node.getSyntax().getName();
    }

    /**
     *      Gets the target hostname.
     *      (the host name of the remote SNMP Agent)
     */


    public String getTargetHost() {
        return ((SnmpRequestServer) snmptasks).getTargetHost();
    }

    /**
     *      Gets the vector containing the Target HostNames.
     */

    public Vector getTargetHostNames() {
        return browserUi.display.hostVector;
    }

    /**
     *      Gets the target port. (the port of the remote SNMP Agent)
     */

    public int getTargetPort() {
        return ((SnmpRequestServer) snmptasks).getTargetPort();
    }

    /**
     *      Gets the timeout, for the SnmpTasks class.
     */

    public String getTimeout() {
        return String.valueOf(((SnmpRequestServer) snmptasks).getTimeout());
    }

    public int getTrapPort() {
        return trapport;
    }

    public USMUserTable getUSMTable() {
        return ((SnmpServer) snmptasks).getUSMTable();
    }

    public int getVersion() {
        // Same value as getSnmpVersion.
        return ((SnmpRequestServer) snmptasks).getSnmpVersion();
    }

    String getVersionString() {
        return this.version;
    }

    public String getWriteCommunity() {
        return browserUi.display.writeCommunity.getText();
    }

    /**
     * Hides/Unhides the JDBC Parameters panel.
     * @param trueFalse the boolean flag used to Hide or Unhide the JDBC parameter panel.
     */
    void hideJdbc(boolean trueFalse) {
        // The flag is also read by v3Settings, which skips JDBC set-up while the panel is hidden.
        hideJdbc = trueFalse;

        browserUi.settingsModel.hideJdbc(trueFalse); //enables or disables the jdbc settings panel
    }

    /**
     * Stores the four parameters twice in values, at 2–5 and 6–9, making a ten-slot array if none
     * exists yet. inited becomes true only when the tasks object sets up JDBC without throwing; on
     * either exception it is reset to false and the exception is passed on.
     */
    public void initJdbcParams(String jdbcPath, String jdbcClass, String jdbcUrl, String jdbcDB) throws ClassNotFoundException, SQLException {
        if (values == null)
            values = new String[10];

        values[2] = jdbcPath;
        values[3] = jdbcClass;
        values[4] = jdbcUrl;
        values[5] = jdbcDB;
        values[6] = jdbcPath;
        values[7] = jdbcClass;
        values[8] = jdbcUrl;
        values[9] = jdbcDB;
        try {
            ((SnmpServer) snmptasks).initJdbcParams(jdbcPath, jdbcClass, jdbcUrl, jdbcDB);
        } catch (ClassNotFoundException e) {
            inited = false;
            throw e;
        }
        catch (SQLException SQe) {
            inited = false;
            throw SQe;
        }
        inited = true;
    }

    /**
     * Initialize the Security Provider with respective providers using the Defined security parameters.
     */
    public void initSecurityProvider() throws SnmpException {
        ((SnmpServer) snmptasks).initSecurityProvider();
    }

    public boolean isLoadFromCompiledMibs() {
        return ((SnmpServer) snmptasks).isLoadFromCompiledMibs();
    }

    public boolean isLoadFromSerializedMibs() {
        return ((SnmpServer) snmptasks).isLoadFromSerializedMibs();
    }

    public boolean isLoadMibsFromDatabase() {
        return ((SnmpServer) snmptasks).isLoadMibsFromDatabase();
    }

    public boolean isOverwriteMibsInDatabase() {
        return ((SnmpServer) snmptasks).isOverwriteMibsInDatabase();
    }

    public boolean isReadDesc() {
        return ((SnmpServer) snmptasks).isReadDesc();
    }

    /**
     *      This indicates whether the settings, etc., are to be serialized or
     *      not.
     */

    public boolean isSerialize() {
        return ((SnmpRequestServer) snmptasks).isSerialize();
    }

    /* This is used to see whether the Mib Modules are to be serialized to a file name or not*/
    public boolean isSerializeMibs() {
        return ((SnmpServer) snmptasks).isSerializeMibs();
    }

    public boolean isSupportedSecurityModel(int model) {
        return ((SnmpServer) snmptasks).isSupportedSecurityModel(model);
    }

    public boolean isV3DatabaseFlag() {
        return ((SnmpServer) snmptasks).isV3DatabaseFlag();
    }

    /**
     * Loads one MIB through the tree, then works out the file it came from and the module it
     * defines. It builds a "file|module" line for updateUI, which updates the menus and config.
     * Any failure is written to the status area and reported through Utils.err, with a stack trace
     * when debug is on.
     */
    public void loadMib(String mibToLoad) {
        try {
            browserUi.display.statusDisplay.append(SnmpUtils.getString("Loading MIB ") + " " + mibToLoad + "\n");
            //We may add the mibs now.

            tree.addMibs(mibToLoad);

	    browserUi.display.statusDisplay.append(SnmpUtils.getString("Done") + ".\n\n");

	    // The tree gets the name still quoted; only the bookkeeping below uses the unquoted form,
	    // so "\"a b\"" becomes a b.
	    if (mibToLoad.startsWith("\"") && mibToLoad.endsWith("\""))
		mibToLoad = mibToLoad.substring(1,mibToLoad.length()-1);

            Enumeration en = mibOps.getMibModules();
            while (en.hasMoreElements()) {
                MibModule tmpModule = (MibModule) en.nextElement();
                String tfile = tmpModule.getFilename();
                // The first loaded module whose file name ends with the given text gives the full
                // file name; given A, a module from /x/A turns mibToLoad into /x/A.
                if (tfile.endsWith(mibToLoad)) {
                    mibToLoad = tfile;
                    break;
                }
            }

	    // Standalone, the module name is read from the local file. In an applet, the name prefixed
	    // with the code base is tried first, and if that throws, the bare name is used.
	    if (browser.applet == null)
		mibToLoad = mibToLoad + "|"+tree.mibOps.getModuleNameDefinition(mibToLoad);
	    else {
		String path = browser.applet.getCodeBase().toString();
		try {
		    mibToLoad = mibToLoad + "|"+browser.tree.mibOps.getModuleNameDefinition(path + mibToLoad);
		}
		catch (Exception ex) 
		{
		    mibToLoad = mibToLoad + "|"+browser.tree.mibOps.getModuleNameDefinition(mibToLoad);
		}
	    }
	    updateUI(mibToLoad);
        } catch (Exception e) {
            browserUi.display.statusDisplay.append(SnmpUtils.getString("Loading MIBs Failed: ") + " " + mibToLoad + "\n");
            Utils.err(SnmpUtils.getString("Loading MIB Failed: ") + " " + e.getMessage());
            if (((SnmpRequestServer) snmptasks).getDebug())
                e.printStackTrace();
        }
    }

    /**
     * Uses LogManager when it has log clients, otherwise standard error; logInfoMessage below
     * follows the same rule with standard output.
     */
    void logErrorMessage(String str) {
        if (LogManager.getLogClients() != null)
            LogManager.logErrorMessage(str);
        else
            System.err.println(str);
    }

    void logInfoMessage(String str) {
        if (LogManager.getLogClients() != null)
            LogManager.logInfoMessage(str);
        else
            System.out.println(str);
    }

    /**
     * Manages v3 Tables :( UserTable, NotifyTargetTable and NotifyFilterTable )
     */
    public void manage_v3_tables() {
        ((SnmpServer) snmptasks).manage_v3_tables();
    }

    /**
     * Returns the first node of the module whose label matches and has not been returned yet in
     * this search, or null. The history in nodeNameVec is dropped when no node is selected or none
     * is remembered. It is also dropped when the selected node's label differs from the last
     * match, or when the query text or either flag changed.
     */
    public MibNode partialFind(String partialStr, MibModule tempModule, boolean matchCase, boolean matchString) {
        Enumeration en = null;
        Vector globalVector = null;
        String s = null;
        MibNode node = null;

        if (tempModule == null)
            return null;

        globalVector = getNodesVector(tempModule);

        if (globalVector == null) {
            return null;
        }

        this.tempModule = tempModule;
        if (tree.getSelectedMibNode() == null || remNode == null || !tree.getSelectedMibNode().getLabel().equals(remNode.getLabel()) ||
                !partialStr.equals(this.partStr) || this.isWholeWord != matchString || this.isCaseSens != matchCase ||
                !(tempModule.getName()).equals(this.tempModule.getName())) {
            nodeNameVec.removeAllElements();
            tempModVector.removeAllElements();
        }
        // Labels are read in pre-order. Whole word without case compares equal ignoring case, case
        // only looks for a case-sensitive substring, neither looks for a substring ignoring case,
        // and both need exact equality. Searching "ab" with neither flag in [abc, xabc, abd]
        // returns abc, then xabc, then abd, then null.
        for (en = globalVector.elements(); en.hasMoreElements();) {
            s = en.nextElement().toString();

            if (matchString && !matchCase)
            {
                if (partialStr.toLowerCase().equals((s.toLowerCase()))) {//whole word, ignoring case
                    if (!nodeNameVec.contains(s))
                        node = tempModule.getMibNodeByName(s);
                }
            } else
            if (!matchString && matchCase)    //need to match in between only(not whole word)
            {
                if ((s.indexOf(partialStr)) != -1) {
                    if (!nodeNameVec.contains(s))
                        node = tempModule.getMibNodeByName(s);
                }
            } else if (!matchString && !matchCase)  //both diselected
            {
                if (((s.toLowerCase()).indexOf(partialStr.toLowerCase())) != -1 )
                {//in between case
                    if (!nodeNameVec.contains(s))
                        node = tempModule.getMibNodeByName(s);

                }
            } else if (matchString && matchCase) {  //both strings have to be identical
                if (s.equals(partialStr)) {
                    if (!nodeNameVec.contains(s))
                        node = tempModule.getMibNodeByName(partialStr);
                }
            }
            // A label with no node from getMibNodeByName leaves node null, so the scan simply goes
            // on.
            if (node != null)
                break;
        }//end of for

        // The query is still recorded on a miss, so a repeat call with the same query keeps the
        // history instead of starting over.
        if (node == null) {
            this.partStr = partialStr;
            this.isWholeWord = matchString;
            this.isCaseSens = matchCase;
            this.tempModule = tempModule;
            return null;
        }
        // The label is added to the history and the node remembered, which later calls compare
        // against the tree selection.
        nodeNameVec.addElement(s);
        this.partStr = partialStr;
        this.isWholeWord = matchString;
        this.isCaseSens = matchCase;
        this.tempModule = tempModule;
        remNode = node;
        return node;
    }





    /**
     *      Reads the config. information from file. like whether to serialize
     *      the settings, etc.
     */

    public boolean readFile() {

	// Standalone, the lines of "serializeStatus" fill values, and the method returns true only
	// when the first line is "true". In an applet, the file contents are requested through the SAS
	// client instead. Any read failure gives false.
	if (browser.applet == null)
	{
		String line = new String("");

		BufferedReader reader = null;

		try {
			// A relative name, so it is resolved against the working directory; a missing file
			// returns false and leaves values untouched.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream("serializeStatus")));
		} catch (Exception e) {
			return false;
		}

		int k = 0;
		// values is replaced, so the settings read by v3Settings come only from this read; more
		// than ten lines makes the store fail, and the catch turns that into false.
		values = new String[10];

		try {
			while ((line = reader.readLine()) != null)
			{
				values[k++] = line.trim();
			}
	    
			if (reader != null)
				reader.close();
		}
		catch (Exception e) {
			return false;
		}

		if (values[0].equals(new String("true")))
			return true;
		else
			return false;
	}

	byte[]              requestBuf = null;
	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(outputStream);
	byte[]              responseBuf = null ;
	DataInputStream responseStream = null;
	ByteArrayInputStream asin = null;
	String sBuf;
	String sFileName = "serializeStatus";

	try
	{
		// The request is an int code 3 followed by the file name in DataOutputStream's modified
		// UTF-8.
		out.writeInt(3);
		out.writeUTF(sFileName);

		requestBuf = outputStream.toByteArray();
		// An applet PROTOCOL parameter of "2" disables the remote read.
		if(browser.applet != null) 
		{
			String v = browser.applet.getParameter("PROTOCOL");
			if(v != null&& v.trim().equals("2")) 
			{
				return false;
			}
		}
		// Needs a connected client and SASClient.isFileReadWrite(); a missing client is logged,
		// and both cases return false.
		if (browser.browserUi.sasclient != null && SASClient.isFileReadWrite())
		{
			responseBuf = browser.browserUi.sasclient.clientCall(requestBuf);
			if(responseBuf == null)
			{
				return false;
			}
			else
				asin = new ByteArrayInputStream(responseBuf);

			responseStream = new DataInputStream(asin);

			// Reply code 4 is followed by the file text; any other code returns false.
			if (responseStream.readInt() == 4) 
			{
				sBuf = responseStream.readUTF();
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (browser.browserUi.sasclient == null)
				logErrorMessage(SnmpUtils.getString("Not connected to sas"));

			return false;
		}
	}
	catch (IOException ioe) {
		logErrorMessage(SnmpUtils.getString("Error in opening the file : ") + " " + ioe.getMessage());
		return false;
	}

	// The reply text is split on newlines, and at most ten trimmed lines are kept.
	values = new String[10];
	int idx = 0;
	StringTokenizer strt = new StringTokenizer(sBuf,"\n");
	int count = strt.countTokens();

	for (int cnt=0; cnt < count; cnt++)
	{
		values[idx++] = (strt.nextToken()).trim();
		if (idx == 10)
			break;
	}

	if (values[0].equals(new String("true")))
		return true;
	else
		return false;
    }

    /**
     *      Removes the registered SnmpPropertyListener.
     */

    public void removeSnmpPropertyListener(SnmpPropertyListener listener) {
        ((SnmpRequestServer) snmptasks).removeSnmpPropertyListener(listener);
    }

    /**
     *      Sets the target port. (the port of the remote SNMP Agent)
     */

    public void setAgentPort(String port) throws NumberFormatException {
        ((SnmpRequestServer) snmptasks).setTargetPort(Integer.parseInt(port));
    }

    public void setAuthPassword(String authPassword) {
        ((SnmpRequestServer) snmptasks).setAuthPassword(authPassword);
    }

    /**
     * Sets the Algorithm to be used for the Authentication Protocol
     * @param authProtocol the algorithm to be used for authentication.
     */

    public void setAuthProtocol(int authProtocol) {
        ((SnmpRequestServer) snmptasks).setAuthProtocol(authProtocol);
    }

    /**
     * Writes only the display field; getCommunity reads it back from there.
     */
    public void setCommunity(String community) {
        browserUi.display.community.setText(community);
    }

    public void setContextID(String contextId) {
        ((SnmpRequestServer) snmptasks).setContextID(contextId);
    }

    public void setContextName(String contextName) {
        ((SnmpRequestServer) snmptasks).setContextName(contextName);
    }

    /**
     *      Sets the debug flag.
     */

    public void setDebug(boolean debug) {
        ((SnmpRequestServer) snmptasks).setDebug(debug);
    }

    public void setEngineID(byte []engineID) {
        ((SnmpRequestServer) snmptasks).setEngineID(engineID);
    }

    /**
     *      Sets the hostname. (the host name of the remote SNMP Agent.)
     */

    public void setHostname(String hostName) {
        // Goes through setTargetHost, so null or empty names are ignored.
        setTargetHost(hostName);
    }


    /*
     * Sets the boolean value of compiling the MIBText files dynamically.
     * @param required, boolean value to indicate whether to load Mibs from compiled source or not.
     */
    public void setLoadFromCompiledMibs(boolean required) {
        ((SnmpServer) snmptasks).setLoadFromCompiledMibs(required);
    }

    /*
     * Sets the boolean value of loading MIBs from serialized objects.
     * @param required, boolean value to indicate whether to load Mibs from serialized file or not.
     */
    public void setLoadFromSerializedMibs(boolean required) {
        ((SnmpServer) snmptasks).setLoadFromSerializedMibs(required);
    }

    public void setLoadMibsFromDatabase(boolean required) {
        ((SnmpServer) snmptasks).setLoadMibsFromDatabase(required);
    }

    public void setMibBrowser(MibBrowser browser) {
        this.browser = browser;
    }

    /**
     *      Loads the MIBs.
     */

    public void setMibModules(String mibToLoad) {

        // All MIBs are loaded with one tree.addMibs call, and the list is then split into file
        // names so that each one gets a menu entry and a config line. The tree is refreshed at the
        // end whether loading succeeded or failed.
        try {
            browserUi.display.statusDisplay.append(SnmpUtils.getString("Loading MIBs ") + " " + mibToLoad + "\n");


            //We may add the mibs now.
            tree.addMibs(mibToLoad);

	    browserUi.display.statusDisplay.append(SnmpUtils.getString("Done") + ".\n\n");

	    // split the list of file names; quoted names may contain separators
	    StringTokenizer st = new StringTokenizer(mibToLoad," \"\t\n\r|",true);
	    Vector mibV = new Vector();
	    int nm = st.countTokens();

	    for (int m=0;m< nm;m++)
	    {
		String s = st.nextToken();
		if (s.equals("\""))
		{
		    try {
			s="";
			String temp = st.nextToken();
			m++;
			// An empty pair of quotes gives no name.
			if (temp.equals("\""))
				continue;
			while (!(temp.equals("\"")))
			{
				s = s + temp;
				temp = st.nextToken();
				m++;
			}
				
		    }
		    catch (Exception ex)
		    { }
		}

		// Single delimiter tokens between names are dropped.
		if (s.equals(" ") || s.equals("|") || s.equals("\"") || s.equals("\t") || s.equals("\n") ||
	    		s.equals("\r"))
			continue;

		mibV.addElement(s);
	    }
	    int sz = mibV.size();
	    for (int i=0;i<sz;i++)
	    {
		mibToLoad = (String)mibV.elementAt(i);
	    	if (browser.applet == null)
		{
		    updateUI(mibToLoad + "|"+browser.tree.mibOps.getModuleNameDefinition(mibToLoad));
		}
	    	else 
		{
		    String path = browser.applet.getCodeBase().toString();
		    try {
			updateUI(mibToLoad + "|"+browser.tree.mibOps.getModuleNameDefinition(path + mibToLoad));
		    }
		    catch (Exception ex)
		    {
			updateUI(mibToLoad + "|"+browser.tree.mibOps.getModuleNameDefinition(mibToLoad));
		    }
		}
		// Cleared after each file, so only a MibException during this call leaves it set.
		errorShown = false;
	    }
        }


        catch (MibException me) {
	    // When mibOps reports modules with errors, they are listed in a modal ErrorDialog;
	    // otherwise only the exception message is shown.
	    if (browser.tree.mibOps.getErrorModuleNames().size() > 0)
	    {
		ErrorDialog errorDialog = new ErrorDialog(browser.tree.mibOps);
		errorDialog.appendErrorMessage();
		errorDialog.setModal(true);
		errorDialog.setVisible(true);
		errorShown = true;
	    }
	    else
		Utils.err(me.getMessage());

	    browserUi.display.statusDisplay.append(SnmpUtils.getString("Loading MIBs Failed: ") + "\n");
        }


        catch (Exception e) {
            browserUi.display.statusDisplay.append(SnmpUtils.getString("Loading MIBs Failed: ") + "\n");
            Utils.err(SnmpUtils.getString("Loading MIBs Failed: ") + " " + e.getMessage());
            if (((SnmpRequestServer) snmptasks).getDebug())
                e.printStackTrace();
        }
        // Runs after either outcome, so a partly loaded list still shows in the tree.
        tree.updateMibTree();

    }

    public void setMibTree(MibTree tree) {
        this.tree = tree;
    }

    public void setMibTreeExpandable(boolean value) {
        // Written straight into the tasks object's field.
        snmptasks.expandTree = value;
    }

    public void setMultipleObjectID(String oid) {
        browserUi.display.oid.setText(oid);
    }

    /**
     *      Sets the Object ID. (Used in the Get, GetNext or Set operations.)
     */

    public void setObjectID(String oid) {
        browserUi.display.oid.setText(oid);
    }

    /*
     * Sets the boolean value of overwriting CMI variables flag.
     * @param overwrite, boolean value to indicate whether to overwrite the CMI data or not.
     */
    public void setOverwriteCMI(boolean overwrite) {
        ((SnmpServer) snmptasks).setOverwriteCMI(overwrite);

    }

    public void setOverwriteMibsInDatabase(boolean overwrite) {
        ((SnmpServer) snmptasks).setOverwriteMibsInDatabase(overwrite);
    }

    public void setPrincipal(String principal) {
        ((SnmpRequestServer) snmptasks).setPrincipal(principal);
    }

    public void setPrivPassword(String privPassword) {
        ((SnmpRequestServer) snmptasks).setPrivPassword(privPassword);
    }

    /*
     * To read the descriptions from the mib file.
     */
    public void setReadDesc(boolean readDesc) {
        ((SnmpServer) snmptasks).setReadDesc(readDesc);
    }

    /**
     *      Sets the retries, for the SnmpTasks class.
     */

    public void setRetries(String retries) throws NumberFormatException {
        ((SnmpRequestServer) snmptasks).setRetries(Integer.parseInt(retries));
    }

    public void setSecurityLevel(byte securityLevel) {
        ((SnmpRequestServer) snmptasks).setSecurityLevel(securityLevel);
    }

    /*
     * Sets the boolean value of serializing the MIBText Modules.
     * @param isSerial, boolean value to indicate whether to serialize the Mib module or not.
     */
    public void setSerializeMibs(boolean isSerial) {
        ((SnmpServer) snmptasks).setSerializeMibs(isSerial);
    }

    /**
     * Sets the Serialized Mib File Name.
     */
    public void setSerializedMibFileName(String serializedFileName) {
        ((SnmpServer) snmptasks).setSerializedMibFileName(serializedFileName);
    }

    /**
     *      Sets the SetValue. (The value to be set in the case of a Set operation).
     */

    public void setSetValue(String setValue) {
        // Null or empty values are ignored, so the current set value stays.
        if ((setValue == null) || (setValue.equals("")))
            return;

        browserUi.display.updateSetValue(setValue);
    }

    /**
     *      Sets the settings frame.
     */

    public void setSettingsFrame(MbSettingsFrame settingsFrame) {
        this.settingsFrame = settingsFrame;
    }

    /**
     *      Sets the SNMP version (0 for v1, 1 for v2c, 3 for v3) and updates
     *      the version related controls of the User Interface.
     */
    public void setSnmpVersion(int version) {
        ((SnmpRequestServer) snmptasks).setSnmpVersion(version);
        // v1 disables the button at index 8 and the GetBulk menu item, while v2c and v3 enable
        // both. Each case also selects the matching radio button and settings label. Any other
        // value only reaches the tasks object and leaves the UI as it is.
        if (version == SnmpAPI.SNMP_VERSION_1) {
            browserUi.getButtonAt(8).setEnabled(false);
            browserUi.getGetbulkItem().setEnabled(false);
            browserUi.mbframe.generalPanel.v1Radio.setSelected(true);
            browserUi.settingsModel.setSnmpVersion("v1");
        } else if (version == SnmpAPI.SNMP_VERSION_2C) {
            browserUi.getButtonAt(8).setEnabled(true);
            browserUi.getGetbulkItem().setEnabled(true);
            browserUi.mbframe.generalPanel.v2Radio.setSelected(true);
            browserUi.settingsModel.setSnmpVersion("v2");
        } else if (version == SnmpAPI.SNMP_VERSION_3) {
            browserUi.getButtonAt(8).setEnabled(true);
            browserUi.getGetbulkItem().setEnabled(true);
            browserUi.mbframe.generalPanel.v3Radio.setSelected(true);
            browserUi.settingsModel.setSnmpVersion("v3");
        }
    }

    /**
     *      Sets the target hostname for the model. If the hostname is null
     *      or "", it does not change the current hostname.
     */

    public void setTargetHost(String hostName) {
        if ((hostName == null) || (hostName.equals("")))
            return;

        // The display is updated before the tasks object, with the same non-empty name.
        browserUi.display.updateHost(hostName);
        ((SnmpRequestServer) snmptasks).setTargetHost(hostName);
    }

    /**
     *      Sets a vector containing the Target HostNames.
     */

    public void setTargetHostNames(Vector hostNames) {
        // Each name goes through setTargetHost in order, so the last non-empty name ends up as the
        // current target; a null vector changes nothing.
        if (hostNames != null) {
            for (Enumeration e = hostNames.elements(); e.hasMoreElements();) {
                setTargetHost((String) e.nextElement());
            }
        }
    }

    /**
     *      Sets the target port. (the port of the remote SNMP Agent)
     */

    public void setTargetPort(int port) {
        // Negative ports are ignored; zero is accepted.
        if (port < 0)
            return;

        browserUi.display.updatePort(new Integer(port).toString());
        ((SnmpRequestServer) snmptasks).setTargetPort(port);
    }

    /**
     *      Sets the timeout, for the SnmpTasks class.
     */

    public void setTimeout(String timeout) throws NumberFormatException {
        ((SnmpRequestServer) snmptasks).setTimeout(Integer.parseInt(timeout));
    }

    public void setTrapPort(int trapport) {
        this.trapport = trapport;
    }

    /*
     * Sets the v3 database flag.
     */
    public void setV3DatabaseFlag(boolean flag) {
        ((SnmpServer) snmptasks).setV3DatabaseFlag(flag);
    }

    /**
     *      Sets the SNMP version. Same as setSnmpVersion.
     */

    public void setVersion(int version) {
        setSnmpVersion(version);
    }

    void setVersionString(String str) {
        this.version = str;
    }

    public void setWriteCommunity(String community) {
        browserUi.display.writeCommunity.setText(community);
    }

    /**
     *      Unloads the Mib.
     */

    public void unloadMib(String mibToUnload) {
        try {
            // Failures are reported through Utils.err rather than thrown to the caller.
            tree.deleteMib(mibToUnload);
        } catch (Exception e) {
            Utils.err(SnmpUtils.getString("Unloading MIB Failed: ") + " " + e.getMessage());
            if (((SnmpRequestServer) snmptasks).getDebug())
                e.printStackTrace();
        }
    }

    /**
     *      Updates the MIB menus for a loaded MIB and writes the given
     *      "file|module" line to the config file.
     */

    void updateUI(String mibLine) 
    {
        StringTokenizer tkn = null;

	// mibLine is "file|module". In an applet a newline also separates tokens.
	if (browser.applet == null)
	    tkn = new StringTokenizer(mibLine, "|");
	else
	    tkn = new StringTokenizer(mibLine, "|\n");

	String modName = "";

        // A line with one token, with no module name, changes neither menus nor config.
        if (tkn.countTokens() != 1) 
	{
            String mName = tkn.nextToken();
            String mibModule = tkn.nextToken();

            // The hashtable is keyed by module name, so a second file defining a known module
            // keeps the first file and only has its menu rearranged.
            if (!browserUi.mibHashtable.containsKey(mibModule)) {
                browserUi.mibHashtable.put(mibModule, mName);
                browserUi.addMibMenu(mibModule); //New Node
            } else
                browserUi.reArrangeMenu(mibModule);
	    // Slashes become the platform separator before the line is written: on Windows dir/a|A is
	    // stored as dir\a|A.
	    browserUi.writeToConfig(mibLine.replace('/',File.separator.charAt(0)));
        }
    }

    /**
     * Reads the settings from the file and, if requested, loads the v3
     * settings from the database.
     */
    public void v3Settings() {

        // readFile also refills values, which the database step below depends on.
        boolean serializeStatus = readFile();

        if (isSerialize()) {
            if (serializeStatus) {
                try
		{
	    		// USM data is deserialized only outside an applet, and any error there is ignored.
	    		if (browser.applet == null)
		    		((SnmpRequestServer) snmptasks).deSerializeUSM();
                }
                catch (Exception e) {
                }
            }
        }


        // values[1] counts as true only when it equals "true" ignoring case; a null entry or a
        // failed file open leaves the database alone.
        if ((values != null) && ((new Boolean(values[1])).booleanValue())) {
            try {
                browser.setV3DatabaseFlag(true);
                // JDBC is set up from values[2..5] unless the panel is hidden or set-up already
                // succeeded; any failure clears both the database flag and inited.
                if (!hideJdbc && !inited)
                    ((SnmpServer) snmptasks).initJdbcParams(values[2], values[3], values[4], values[5]);
                ((SnmpRequestServer) snmptasks).readFromDatabase();
                inited = true;
            }
            catch (Exception e) {
                browser.setV3DatabaseFlag(false);
                inited = false;
            }
        }
    }

    /**
     * Fills the detail fields for the selected tree entry, which is a trap, a textual convention,
     * a MIB node, or none of these, in that order. Each description is rewrapped: words split on
     * spaces and tabs are joined by single spaces after a leading one, so "  a\n\tb c" becomes " a
     * b c ".
     */
    public void valueChangedPassed(NodeData nd) {
        // Only a null argument fails this test.
        if (nd instanceof NodeData) {
            if (nd.isMibTrap()) {
                browserUi.display.nodeoid.setText(" ");
                browserUi.display.oid.setText(" ");
                browserUi.display.syntax.setText("");
                browserUi.display.syntax.setCaretPosition(0); //to set the caret position to 0
                browserUi.display.access.setText(" ");
                browserUi.display.status.setText(" ");
                browserUi.display.reference.setText(" ");
                browserUi.display.index.setText("");

                // Traps have no OID, access, status, reference or index to show, so those fields
                // are blanked and only the description is filled.
                description = (nd.mibTrap).getDescription();
                if (description != null) {
                    st = new StringTokenizer(description, "\n");
                    sb = new StringBuffer(" ");
                    while (st.hasMoreTokens()) {
                        spaceToken = new StringTokenizer(st.nextToken(), " \t");
                        while (spaceToken.hasMoreTokens()) {
                            sb.append(spaceToken.nextToken() + " ");
                        }
                    }
                }
                if (sb != null)
                    description = new String(sb);

                browserUi.display.descr.setLineWrap(true);
                browserUi.display.descr.setText(description);
                browserUi.display.descr.setCaretPosition(0); //to set the caret position to 0
            } else if (nd.isMibTC()) {
                browserUi.display.nodeoid.setText(" ");
                browserUi.display.oid.setText(" ");
                // A textual convention shows its syntax description and status; the other node
                // fields stay blank.
                browserUi.display.syntax.setText(nd.mibTC.getSyntax().getDescription());
                browserUi.display.syntax.setCaretPosition(0); //to set the caret position to 0
                browserUi.display.access.setText(" ");
                browserUi.display.status.setText(nd.mibTC.getStatus());
                browserUi.display.reference.setText(" ");
                browserUi.display.index.setText("");

                description = (nd.mibTC).getTCDescription();
                if (description != null) {

                    st = new StringTokenizer(description, "\n");
                    sb = new StringBuffer(" ");
                    while (st.hasMoreTokens()) {
                        spaceToken = new StringTokenizer(st.nextToken(), " \t");
                        while (spaceToken.hasMoreTokens()) {
                            sb.append(spaceToken.nextToken() + " ");
                        } //end of inner while
                    } //end of outerwhile
                }
                if (sb != null)
                    description = new String(sb);

                browserUi.display.descr.setLineWrap(true);
                browserUi.display.descr.setText(description);
                browserUi.display.descr.setCaretPosition(0); //to set the caret position to 0
            } else if (nd.node != null) {
                browserUi.display.nodeoid.setText(nd.node.getNumberedOIDString());
                // only replace the OID field when it refers to a different node
                MibOperations mib = null;
                MibNode node1 = null;
                SnmpOID iMibOid = null;
                mib = mibOps;
                // The node for the OID field's current text is looked up, and the field is
                // rewritten only when that text resolves to no node or to a node with a different
                // OID.
                SnmpOID oid = mibOps.getSnmpOID(browserUi.display.oid.getText());
                node1 = mib.getMibNode(oid);
                if(node1 != null)
                    iMibOid = new SnmpOID(node1.getOID());
                SnmpOID snmpOid = new SnmpOID(nd.node.getOID());
                if(iMibOid == null)
                    browserUi.display.oid.setText(nd.node.getOIDString());
                else if(!(iMibOid.equals(snmpOid)))  
                        browserUi.display.oid.setText(nd.node.getOIDString());
                LeafSyntax syx = nd.node.getSyntax();
                if (syx != null) {
                    browserUi.display.syntax.setText(syx.getDescription());
                    browserUi.display.syntax.setCaretPosition(0); //to set the caret position to 0
                } else {
                    browserUi.display.syntax.setText("");
                    browserUi.display.syntax.setCaretPosition(0); //to set the caret position to 0
                }

                browserUi.display.access.setText(nd.node.printAccess());
                browserUi.display.status.setText(nd.node.getStatus());
                browserUi.display.reference.setText(nd.node.getReference());

                Vector indexVec = nd.node.getIndexNames();
                browserUi.display.index.setText("");
                if (indexVec != null) {
                    for (int i = 0; i < indexVec.size(); i++) {
                        // Each index name is appended followed by a space, so an index of a and b
                        // shows as "a b ".
                        browserUi.display.index.setText(browserUi.display.index.getText() + indexVec.elementAt(i) + " ");
                    }
                }

                description = nd.node.getDescription();
               if(description != null)
               {
                st = new StringTokenizer(description, "\n");
                sb = new StringBuffer(" ");
                while (st.hasMoreTokens()) {
                                spaceToken = new StringTokenizer(st.nextToken(), " \t");
                                while (spaceToken.hasMoreTokens()) {
                                            sb.append(spaceToken.nextToken() + " ");
                                } //end of inner while
                } //end of outerwhile
                if (sb != null)
                                    description = new String(sb);

                browserUi.display.descr.setLineWrap(true);
                browserUi.display.descr.setText(description);
                browserUi.display.descr.setCaretPosition(0); //to set the caret position to 0
               }
               else
               {
                               // A node without a description clears the area instead of keeping
                               // the previous text.
                               browserUi.display.descr.setText("");
               }

            } else {
                // Reached for a NodeData that is neither a trap nor a textual convention and holds
                // no MibNode.
                browserUi.display.nodeoid.setText(" ");
                browserUi.display.oid.setText(" ");
                browserUi.display.syntax.setText("");
                browserUi.display.syntax.setCaretPosition(0); //to set the caret position to 0
                browserUi.display.access.setText("");
                browserUi.display.status.setText("");
                browserUi.display.reference.setText("");
                browserUi.display.index.setText("");
                browserUi.display.descr.setText("");
                browserUi.display.descr.setCaretPosition(0); //to set the caret position to 0
            }
        } //end-if-instanceOf
    }
}
