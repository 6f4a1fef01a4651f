/*
 * Declares the operations on a collection of CodeInfo entries: adding, removing several at once,
 * checking membership, counting, listing them as OrderedCodeInfo, saving and clearing.
 */
package com.selvolio.mobile;

import com.selvolio.mobile.model.OrderedCodeInfo;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;

import java.util.List;

public interface CodeInfoManager {

	public void add(CodeInfo info);
	
	public List<OrderedCodeInfo> getCodes();
	
	public void remove(CodeInfo... infos);
	
	public boolean exists(CodeInfo info);
	
	public int size();
	
	public void save();
	
	public void clear();
	
}
