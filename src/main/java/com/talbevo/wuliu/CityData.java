/*
 * Builds a tree of XmlNode objects from an XML resource by walking pull-parser events and counting
 * how many start tags are open. The document's root element does not become a node. Its children
 * become the top-level entries in nodes, and their children get an integer value from their first
 * attribute and are indexed by tag name in nodeMap. Each new node's parent is inferred by
 * comparing its depth with that of the previously created node. findNode then searches the second
 * level by name.
 */
package com.talbevo.wuliu;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityData {
    /**
     * Top-level nodes, which are the direct children of the XML root element.
     */
    public List nodes = new ArrayList();

    /**
     * Maps a tag name to its second-level node; if a name repeats, the later node replaces the
     * earlier one.
     */
    public Map nodeMap = new HashMap();

    public CityData(XmlResourceParser parser) {
        // preNode is the last node created, and currentDepth is the number of start tags open
        // before the current one.
        XmlNode preNode = null;
        int currentDepth = 0;
        int tagCount = 0;
        try {
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {

                    // At the root tag, currentDepth is 0, so thiNode stays equal to preNode, which
                    // is null; this is why the root never becomes a node.
                    XmlNode thiNode = preNode;
                    if (currentDepth > 0) {
                        XmlNode notest = thiNode = new XmlNode(this);
                        thiNode.name = parser.getName();
                        // The stored depth is zero-based: the root's children get 0 and their
                        // children get 1.
                        thiNode.depth = currentDepth - 1;

                        if (preNode != null) {
                            // Equal depth makes a sibling, a greater depth makes a child of the
                            // previous node, and a smaller depth attaches to the previous node's
                            // grandparent. That last case matches a step back up of exactly one
                            // level.
                            if (preNode.depth == thiNode.depth) {
                                thiNode.parent = preNode.parent;
                                thiNode.parent.children.add(notest);
                            } else if (preNode.depth < thiNode.depth) {
                                thiNode.parent = preNode;
                                // children is created only when the first child appears, so leaf
                                // nodes keep a null children list.
                                if (thiNode.parent.children == null) {
                                    thiNode.parent.children = new ArrayList();
                                }

                                thiNode.parent.children.add(notest);
                            } else {
                                if (preNode.depth > thiNode.depth) {
                                    if (currentDepth > 1) {
                                        // find the parents for this node
                                        if (preNode.parent.parent != null && preNode.parent.parent.children != null ) {
                                            preNode.parent.parent.children.add(notest);
                                            thiNode.parent = preNode.parent.parent;
                                        }
                                    }
                                }
                            }
                        }

                        // currentDepth 1 means a direct child of the root element.
                        if (currentDepth == 1) {
                            nodes.add(thiNode);
                        }

                        // second-level nodes carry a numeric value in their first attribute
                        if (currentDepth == 2) {
                            // A value that is not numeric throws NumberFormatException, which
                            // neither catch below handles.
                            thiNode.value = Integer.parseInt(parser.getAttributeValue(0));
                            nodeMap.put(thiNode.name, thiNode);
                        }
                    }

                    preNode = thiNode;

                    // The counter is incremented after the node is handled, so the next start tag
                    // sees this tag as one of its open ancestors.
                    currentDepth++;
                    tagCount++;

                } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                    currentDepth--;
                } else if (parser.getEventType() == XmlPullParser.TEXT) {
                }

                // Advances to the next event. An XmlPullParserException or IOException ends the
                // loop and leaves the nodes already built in place.
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Searches only the second level and returns the first node whose name matches, or null. Every
     * top-level node must have at least one child, because children stays null otherwise and
     * size() would then throw.
     */
    public XmlNode findNode(String city) {
        int rootSize = nodes.size();
        for (int i = 0; i < rootSize; ++i) {
            List children = ((XmlNode) nodes.get(i)).children;

            int childSize = children.size();
            for (int j = 0; j < childSize; ++j) {
                if (((XmlNode) children.get(j)).name.equals(city)) {
                    return (XmlNode) children.get(j);
                }
            }
        }

        return null;
    }
}
