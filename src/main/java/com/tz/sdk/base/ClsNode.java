/*
 * Holds a node's id and info text; toString returns only the info, so displaying a node shows that
 * text.
 */
package com.tz.sdk.base;

public class ClsNode {
	
	private String nodeid;
	private String nodeinfo;
	public String getNodeid() {
		return nodeid;
	}
	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}
	public String getNodeinfo() {
		return nodeinfo;
	}
	public void setNodeinfo(String nodeinfo) {
		this.nodeinfo = nodeinfo;
	}
	public String toString() {
		
		return this.nodeinfo;
	}	

}
