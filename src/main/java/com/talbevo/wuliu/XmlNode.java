/*
 * Tree node built by CityData, with a tag name, a parent, a lazily created children list, a
 * zero-based depth and an integer value.
 */
package com.talbevo.wuliu;

import java.util.List;

class XmlNode {
    final CityData owner;

    XmlNode(CityData cd) {
        owner = cd;
    }

    String name;

    XmlNode parent;

    List children;

    int depth;

    int value;
}
