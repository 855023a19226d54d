/*
 * Keeps an ordered list of AccountRecord entries and joins their text forms into one list text,
 * leaving each element's rendering to AccountRecord.toJson.
 */
package com.cybenia.user;

import java.util.ArrayList;

public class AccountRecordList {

	private ArrayList<AccountRecord> records;

	public AccountRecordList() {
		records = new ArrayList<>();
	}

	public ArrayList<AccountRecord> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<AccountRecord> records) {
		this.records = records;
	}

	public ArrayList<AccountRecord> getUsers() { return records; }

	public void setUsers(ArrayList<AccountRecord> records) { this.records = records; }

	public String toJson() {
		StringBuffer sb = new StringBuffer();
		// An empty list returns null, not an empty list text, so callers must check for null; two
		// records A and B give {list:[A,B]}, with a comma only between elements.
		if(records.size()>0) {
			sb.append("{list:[");
			for (int i = 0; i < records.size(); i++) {
				if(i!=records.size()-1){
					sb.append(records.get(i).toJson()).append(",");
				}else{
					sb.append(records.get(i).toJson());
				}
			}
			sb.append("]}");
			return sb.toString();
		}
		return null;
	}
}
