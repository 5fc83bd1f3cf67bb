/*
 * Abstract base that narrows FormFieldFactory to entity attribute beans; it adds no members, so
 * subclasses implement the whole factory contract.
 */
package com.telsaria.ampjpb.ui.entity.attr.propertiespanel.fieldfactory;

import com.telsaria.ampjpb.ui.entity.attr.EntityAttributeBean;
import com.telsaria.ampjpb.ui.propertyform.FormFieldFactory;

public abstract class AttributeFormFieldFactory<T extends EntityAttributeBean> implements FormFieldFactory<T> { }
