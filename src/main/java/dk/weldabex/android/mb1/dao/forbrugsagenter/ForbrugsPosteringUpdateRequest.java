/*
 * Collects PosteringsEntry items in an ArrayList for the fixed posting-update path.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

import java.util.ArrayList;

public class ForbrugsPosteringUpdateRequest implements BECServiceRequest {
	
	/**
	 * Creating the list here means addEntry works on any new instance without a null check.
	 */
	public ForbrugsPosteringUpdateRequest() {
		entries = new ArrayList<PosteringsEntry>();
	}

	private ArrayList<PosteringsEntry> entries;
	
	@Override
	public String getServiceUrl() {
		
		return "/mobilbank/kategorier/opdaterposteringer";
	}

	public void addEntry(PosteringsEntry entry){
		
		entries.add(entry);
	}
	
}
