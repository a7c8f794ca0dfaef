/*
 * Holds a topic's poll as parsed. The Boolean setters turn missing values into fixed defaults, so
 * the stored flags are never null. Voting defaults to allowed and every other permission to
 * denied.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The poll of a topic (get_thread "poll"): title, options with their vote counts, the options
 * the user voted for and what the user may do.
 */
public class Poll implements Serializable {
    private static final long serialVersionUID = 5410986251339987215L;

    private String title = "";
    private int length;
    private int maxOptions;
    private boolean canPublic;
    /**
     * True from the start and kept true when setCanVoting gets null; only an explicit false turns
     * voting off.
     */
    private boolean canVoting = true;
    private boolean canRevoting;
    private boolean canViewBeforeVote;
    private List<String> myVotesList;
    /**
     * Starts empty, but setOptionList stores whatever it is given, including null.
     */
    private ArrayList<VoteOption> optionList = new ArrayList<VoteOption>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Days the poll runs (0: no end). */
    public void setLength(int length) {
        this.length = length;
    }

    public int getMaxOptions() {
        return maxOptions;
    }

    public void setMaxOptions(int maxOptions) {
        this.maxOptions = maxOptions;
    }

    public void setCanPublic(Boolean canPublic) {
        // Null and false both give false; only an explicit true enables it.
        this.canPublic = canPublic != null && canPublic;
    }

    public boolean isCanVoting() {
        return canVoting;
    }

    public void setCanVoting(Boolean canVoting) {
        this.canVoting = canVoting == null || canVoting;
    }

    public boolean isCanRevoting() {
        return canRevoting;
    }

    public void setCanRevoting(Boolean canRevoting) {
        this.canRevoting = canRevoting != null && canRevoting;
    }

    public void setCanViewBeforeVote(Boolean canViewBeforeVote) {
        this.canViewBeforeVote = canViewBeforeVote != null && canViewBeforeVote;
    }

    /** Ids of the options the user voted for; null when none. */
    public List<String> getMyVotesList() {
        return myVotesList;
    }

    public void setMyVotesList(ArrayList<String> myVotesList) {
        // Stores the caller's list itself, so later changes to that list show here.
        this.myVotesList = myVotesList;
    }

    public ArrayList<VoteOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<VoteOption> optionList) {
        this.optionList = optionList;
    }
}
