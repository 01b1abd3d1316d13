/*
 * Holds one row of the map chooser tree: identity and texts, the server list, and the tree state
 * (type, parentId, expanded). Getters hand back ITEM and an empty list where a field is null.
 */
package com.app.rtt.deivcefragments;

import java.util.ArrayList;

/**
 * A map tile source in the map chooser: a group header or an item under a group (parentId). User
 * tiles (ids 14..18) carry a name, a description and up to three server addresses, and are stored
 * as a Gson JSON list under the preference "user_tiles".
 */
public class Tile {

    public enum ItemType {
        GROUP,
        ITEM
    }

    private int id;
    private String name;
    private String description;
    private ArrayList<String> servers;
    private ItemType type;
    private int parentId;
    private boolean expanded;

    /* Used by Gson when reading "user_tiles" */
    private Tile() {
        // Gson overwrites only the keys present in the stored JSON, so a tile without servers or
        // type keeps these defaults.
        this.servers = new ArrayList<>();
        this.type = ItemType.ITEM;
    }

    public Tile(int id, String name, String description) {
        // Chaining to the private constructor gives new tiles the same empty server list and ITEM
        // type.
        this();
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /* The live list of server addresses, edited in place by the add screen */
    public ArrayList<String> getServers() {
        if (servers == null) servers = new ArrayList<>();
        return servers;
    }

    public ItemType getType() {
        // A null type, as after setType(null), reads as ITEM.
        return type == null ? ItemType.ITEM : type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
