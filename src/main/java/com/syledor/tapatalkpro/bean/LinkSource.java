/*
 * Lets gallery and link-preview code work on any content that collects its shown images and its
 * links still waiting to be parsed.
 */
package com.syledor.tapatalkpro.bean;

import java.util.Collection;
import java.util.List;

/**
 * Content that holds images and links: the images shown so far (for the gallery) and the links
 * that still need a preview from the URL analysis service.
 */
public interface LinkSource {

    List<CachedImage> getImageBeansFinished();

    void addImageBeanToFinished(CachedImage image);

    Collection<String> getNeedParsingLinkList();
}
