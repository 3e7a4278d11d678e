/*
 * Builds the delete dialog data on the file side: each selected object becomes a Member that
 * carries its identity from FileObjectViewV1 and the names of its child objects. Everything is
 * computed in the constructors, so the view is fixed once built.
 */
package com.hp.tpd.provisioning.uiview.v1.model.base;

import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDFileContainer;
import com.tpd.inform.data.file.TPDFileObject;
import com.tpd.inform.data.file.TPDFileShare;
import com.tpd.inform.data.file.TPDFileSnapshot;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The data of a delete dialog on the file side: each object selected, with the names of the virtual file servers,
 * file stores, shares and snapshots in it, which go with it.
 */
public class FileStorageDeleteViewV1 extends BaseHypermedia
{
    private final List<Member> members;

    public FileStorageDeleteViewV1(List<? extends TPDFileObject> objects)
    {
        // One Member per selected object, in input order; an empty input gives an empty members
        // list.
        members = objects.stream().map(Member::new).collect(Collectors.toList());
    }

    public List<Member> getMembers()
    {
        return members;
    }

    /**
     * One selected object and the names of the objects found under it.
     */
    public static class Member extends FileObjectViewV1
    {
        private final List<String> dependents;

        public Member(TPDFileObject object)
        {
            super(object);
            // All TPDFileObject children are fetched, but only file containers, shares and
            // snapshots are kept. For example, children consisting of share s1 and some other file
            // object give dependents [s1].
            dependents = FileObjectUtil.children(TPDFileObject.class, object).stream()
                    .filter(child -> child instanceof TPDFileContainer || child instanceof TPDFileShare
                            || child instanceof TPDFileSnapshot)
                    .map(TPDBaseObject::getName).collect(Collectors.toList());
        }

        public List<String> getDependents()
        {
            return dependents;
        }
    }
}
