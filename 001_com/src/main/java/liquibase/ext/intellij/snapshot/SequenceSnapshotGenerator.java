/*
 * Builds Liquibase Sequence objects from JPA entity id mappings rather than from a live database,
 * and adds them to each Schema that is snapshotted. addTo creates a SequenceGeneratorFactory for
 * the schema and passes in the entities to process. compute keeps persistent entities whose id
 * attribute is numeric and sequence-generated, then picks or builds a SequenceGenerator for each
 * one. It turns each distinct sequence name into one Sequence. isSequencePerEntityStrategy picks
 * the default name when nothing is declared, using the Hibernate 6 naming setting from plugin
 * config or Spring properties.
 */
package liquibase.ext.intellij.snapshot;

import com.telsaria.ampintellij.properties.PropertySource;
import com.telsaria.ampintellij.properties.SpringProperty;
import com.telsaria.ampjpb.backend.props.SpringPropertiesConfiguration;
import com.telsaria.ampjpb.config.DatabaseMigrationConfig;
import com.telsaria.ampjpb.config.DatabaseMigrationState;
import com.telsaria.ampjpb.liquibase.LiquibaseModelObjectFactory;
import com.telsaria.ampjpb.liquibase.StubLiquibaseModelObjectFactory;
import com.telsaria.ampjpb.liquibase.ns.PhysicalNamingStrategy;
import com.telsaria.ampjpb.model.Datatype;
import com.telsaria.ampjpb.model.Datatypes;
import com.telsaria.ampjpb.model.Entity;
import com.telsaria.ampjpb.model.EntityAttribute;
import com.telsaria.ampjpb.model.EntityAttributePsi;
import com.telsaria.ampjpb.model.EntityPsi;
import com.telsaria.ampjpb.model.GenericGenerator;
import com.telsaria.ampjpb.model.SequenceGenerator;
import com.telsaria.ampjpb.model.dbtype.MysqlType;
import com.telsaria.ampjpb.reference.LiquibaseReferenceManager;
import com.telsaria.ampjpb.util.AttributeUtil;
import com.telsaria.ampjpb.util.EntityUtil;
import com.telsaria.ampjpb.util.HProjectUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import liquibase.exception.DatabaseException;
import liquibase.ext.intellij.database.IntellijDatabase;
import liquibase.snapshot.DatabaseSnapshot;
import liquibase.snapshot.InvalidExampleException;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Catalog;
import liquibase.structure.core.Schema;
import liquibase.structure.core.Sequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.telsaria.ampjpb.model.EntityAttribute.GeneratedStrategy.AUTO;
import static com.telsaria.ampjpb.model.EntityAttribute.GeneratedStrategy.SEQUENCE;

/**
 * Reads sequences from Entity classes
 */
public class SequenceSnapshotGenerator extends IntellijSnapshotGenerator {
    /**
     * Default sequence name for Hibernate projects that use a single shared sequence.
     */
    public static final String HIBERNATE_SEQUENCE_NAME = "hibernate_sequence";
    /**
     * Appended to the physical table name under the sequence-per-entity strategy, so table
     * order_item gives order_item_seq.
     */
    public static final String HIBERNATE_SEQUENCE_DEFAULT_SUFFIX = "_seq";
    /**
     * Spring property that isSequencePerEntityStrategy reads when the plugin config names no
     * strategy; only the values single and legacy turn per-entity naming off.
     */
    public static final String HIBERNATE_SEQUENCE_NAMING_STRATEGY_PROPERTY = "spring.jpa.properties.hibernate.id.db_structure_naming_strategy";
    /**
     * Fallback sequence name for projects that are not Hibernate projects.
     */
    public static final String ECLIPSE_SEQUENCE_NAME = "seq_gen";

    /**
     * Registered for Sequence objects, with Schema as the parent whose addTo call produces them.
     */
    public SequenceSnapshotGenerator() {
        super(Sequence.class, Schema.class);
    }

    /**
     * Sequences are complete when addTo creates them, so an example is returned unchanged.
     */
    @Override
    protected DatabaseObject snapshotObject(DatabaseObject example, DatabaseSnapshot snapshot) throws DatabaseException, InvalidExampleException {
        return example;
    }

    @Override
    protected void addTo(DatabaseObject foundObject, DatabaseSnapshot snapshot) throws DatabaseException, InvalidExampleException {
        // Skips all work when the snapshot control excludes sequences.
        if (!snapshot.getSnapshotControl().shouldInclude(Sequence.class)) {
            return;
        }

        // Sequences are only attached to schemas; any other parent object is ignored.
        if(!(foundObject instanceof Schema)) {
            return;
        }

        Schema schema = (Schema) foundObject;

        IntellijDatabase database = (IntellijDatabase) snapshot.getDatabase();

        SequenceGeneratorFactory factory = new SequenceGeneratorFactory(database, schema);

        // The last argument is false for MySQL, which only stops AUTO ids without a generator name
        // from counting as sequence-generated; every generated Sequence is added straight to the
        // schema.
        factory.compute(database.getProject(), database.getEntitiesToProcess(schema), !(database.getDbType() instanceof MysqlType))
                .forEach(schema::addDatabaseObject);
    }

    /**
     * Turns entity id mappings into Sequence objects; the schema field decides whether sequences
     * get the context schema or each entity's own schema.
     */
    public static class SequenceGeneratorFactory {

        /**
         * Creates the Sequence instances; this is the database's factory, or the stub factory when
         * the no-argument constructor is used.
         */
        private final LiquibaseModelObjectFactory dbObjectFactory;
        /**
         * Null when the no-argument constructor is used; createSequence then falls back to a
         * schema built from the entity's own schema and catalog.
         */
        private Schema schema;

        /**
         * Used without a database: there is no context schema, so each sequence takes its schema
         * from the entity.
         */
        public SequenceGeneratorFactory() {
            this.dbObjectFactory = StubLiquibaseModelObjectFactory.INSTANCE;
        }

        public SequenceGeneratorFactory(IntellijDatabase database, Schema schema) {
            this.dbObjectFactory = database.getDbObjectFactory();
            this.schema = schema;
        }

        /**
         * Filled by compute and never cleared, so repeated compute calls on one instance return
         * the sequences of all earlier calls as well.
         */
        private final Collection<Sequence> result = new ArrayList<>();


        /**
         * To create {@link Sequence} need to check attribute number type and sequence generator exist
         * <ul>
         *     <li>check {@link EntityAttribute.GeneratedStrategy} for AUTO or SEQUENCE</li>
         *     <li>check generator name</li>
         * </ul>
         * If we have different entity generator name and attribute generator name
         * we need take sequence generator from attribute generator name if it exist
         * and entity generator from attribute find in the project
         *
         * @param project project
         * @return sequences to create
         */
        public Collection<Sequence> compute(
                Project project,
                List<Entity> entityList,
                Boolean dbCheckCondition
        ) {
            // Dedupes by sequence name, so entities that share a sequence produce one Sequence,
            // built from the first such entity in list order.
            Set<String> processedSequenceNames = new HashSet<>();
            SequenceGenerator targetSequenceGenerator;
            for (Entity entity : entityList) {
                SequenceGenerator entitySequenceGenerator = entity.getSequenceGenerator();
                // Mapped superclasses and other non-persistent entities are skipped because they
                // own no table.
                if (!entity.isPersistentEntity()) {
                    continue;
                }
                EntityAttribute idAttribute = entity.getIdAttributeOrNull();
                // Also covers entities without an id attribute, since a null attribute is not
                // treated as numeric.
                if (!attributeTypeIsNumber(idAttribute, entity)) {
                    continue;
                }
                // The generator name declared on the id field or getter itself; it stays null for
                // attributes that have no PSI member.
                String attrSequenceGeneratorName = null;
                if(idAttribute instanceof EntityAttributePsi) {
                    attrSequenceGeneratorName = EntityUtil.getSequenceGeneratorName(((EntityAttributePsi) idAttribute).getMember());
                }
                if (!isSequenceGenerator(idAttribute, entitySequenceGenerator, attrSequenceGeneratorName, project, dbCheckCondition))
                    continue;

                boolean isSuitableGenerator = LiquibaseReferenceManager.getInstance(project).isSuitableGenerator(entity);
                // The entity-level generator is used only if the id member names no generator of
                // its own and the reference manager accepts the entity; otherwise the attribute's
                // generator name decides.
                if(entitySequenceGenerator != null && StringUtil.isEmpty(attrSequenceGeneratorName) && isSuitableGenerator) {
                    targetSequenceGenerator = entitySequenceGenerator;
                } else {
                    // Take the generator from the entity that declares the attribute's generator name, otherwise build one from the attribute
                    targetSequenceGenerator = Optional.ofNullable(idAttribute.getGeneratorName())
                            .map(it -> EntityUtil.getEntityWithGenerator(project, it))
                            .map(EntityPsi::getSequenceGenerator)
                            .orElseGet(() -> createAttrSeqGen(idAttribute, entity, project));
                }

                // A generator that declares no sequence name falls back to its generator name, so
                // a generator named orderGen with no sequence name yields sequence orderGen.
                String sequenceName = targetSequenceGenerator.getSequenceName();
                if (StringUtil.isEmpty(sequenceName)) {
                    sequenceName = targetSequenceGenerator.getName();
                }
                // Without a context schema the entity's own schema and catalog are used
                Schema entitySchema = null;
                // Only matters when no context schema is set, as with the no-argument constructor,
                // and the entity declares a schema; an empty catalog name gives a default Catalog.
                if (schema == null && StringUtil.isNotEmpty(entity.getSchema())) {
                    String entityCatalog = entity.getCatalog();
                    Catalog catalog = StringUtil.isNotEmpty(entityCatalog) ? new Catalog(entityCatalog) : new Catalog();
                    entitySchema = new Schema(catalog, entity.getSchema());
                }
                // Set.add returns false for a name already seen, so a later entity with the same
                // sequence name adds nothing.
                if (processedSequenceNames.add(sequenceName)) {
                    Sequence sequence = createSequence(project, sequenceName, targetSequenceGenerator.getInitialValue(),
                            targetSequenceGenerator.getAllocationSize(), targetSequenceGenerator.isSystemIdx(), entitySchema);
                    result.add(sequence);
                }
            }

            return result;
        }

        /**
         * Decides whether the id attribute is numeric, resolving a generic type parameter if the
         * declared type is not known.
         */
        private boolean attributeTypeIsNumber(EntityAttribute attribute, Entity entity) {
            if(attribute == null || !(attribute.getType() instanceof Datatypes.BasicDatatype))
                return false;

            Datatypes.BasicDatatype attributeType = (Datatypes.BasicDatatype) attribute.getType();
            // A directly numeric basic type is accepted at once.
            if (attributeType.isNumber())
                return true;

            // A known non-numeric type is rejected outright, and so is an attribute without a PSI
            // member or an expired one, because the generic check below needs the member.
            if(attributeType.isKnownType() || !(attribute instanceof EntityAttributePsi) || attribute.isExpired())
                return false;

            PsiMember attrMember = ((EntityAttributePsi) attribute).getMember();
            PsiClass entityPsiClass = entity.getPsiClass();
            if(entityPsiClass == null)
                return false;

            // If isn't basic.int -- trying to resolve type param if it's generic
            Datatype resolvedGenericAttrType = AttributeUtil.getResolvedGenericAttrType(entityPsiClass, attrMember);
            // Accepted only if the type parameter resolves, against the entity class, to a numeric
            // basic type; for example, an id of type T in a superclass becomes Long in a subclass.
            return resolvedGenericAttrType instanceof Datatypes.BasicDatatype
                    && ((Datatypes.BasicDatatype) resolvedGenericAttrType).isNumber();
        }

        /*
         * Builds a sequence generator from the id attribute, falling back to the default sequence name when none is set.
         */
        @NotNull
        public SequenceGenerator createAttrSeqGen(EntityAttribute idAttribute, Entity entity, Project project) {
            // Stays null unless a generator name is present, which sends control to the
            // default-name branch below.
            String sequenceName = null;
            String generatorName = idAttribute.getGeneratorName();
            boolean isSystemIdx = false;
            if (StringUtil.isNotEmpty(generatorName)) {
                // An explicit sequence or table generator name is used as is, and isSystemIdx
                // stays false.
                sequenceName = idAttribute.getSequenceOrTableGeneratorName();
                if (StringUtil.isEmpty(sequenceName)) {
                    sequenceName = generatorName;
                    // For example, generator orderGen with strategy AUTO and no explicit sequence
                    // name gives sequence orderGen, with the start value and increment that
                    // createSequence uses for isSystemIdx.
                    if (idAttribute.getGeneratedStrategy() == AUTO)
                        isSystemIdx = true;
                }
            }
            // No name was derived, so a default is chosen: per-entity table name plus suffix on
            // Hibernate 6, the shared Hibernate name, or else the non-Hibernate name.
            if (StringUtil.isEmpty(sequenceName)) {
                if (isSequencePerEntityStrategy(project)) {
                    // The table name goes through the project's physical naming strategy, so the
                    // sequence name follows the converted table name rather than the logical one.
                    sequenceName = PhysicalNamingStrategy.getInstance(project).toTableName(entity.getTable()) + HIBERNATE_SEQUENCE_DEFAULT_SUFFIX;
                } else if (HProjectUtils.isHibernateProject(project)) {
                    sequenceName = HIBERNATE_SEQUENCE_NAME;
                } else {
                    sequenceName = ECLIPSE_SEQUENCE_NAME;
                }
                // Default-named sequences always take the Hibernate default start value and
                // increment in createSequence, not the attribute's values.
                isSystemIdx = true;
            }
            SequenceGenerator targetSequenceGenerator = new SequenceGenerator(
                    StringUtil.notNullize(generatorName),
                    sequenceName,
                    idAttribute.getInitialValue(),
                    idAttribute.getAllocationSize()
            );
            targetSequenceGenerator.setSystemIdx(isSystemIdx);

            return targetSequenceGenerator;
        }

        /**
         * Return <code>true</code> for the case if:
         * <li>EntityAttribute has GeneratedStrategy.SEQUENCE strategy
         * <li>EntityAttribute has GeneratedStrategy.AUTO strategy, Entity has GenericGenerator with strategy="sequence" and name equals to GeneratedValue.generator
         * <li>EntityAttribute has GeneratedStrategy.AUTO strategy, no GenericGenerator, attributeSequenceGenerator==null
         * <li>EntityAttribute has GeneratedStrategy.AUTO strategy, no GenericGenerator, attributeSequenceGenerator.getName() == GeneratedValue.generator
         */
        private boolean isSequenceGenerator(
                @NotNull EntityAttribute idAttribute,
                @Nullable SequenceGenerator entitySequenceGenerator,
                @Nullable String attrSequenceGeneratorName,
                Project project, Boolean dbCheckCondition) {

            // SEQUENCE strategy always counts, whatever the generator names are.
            EntityAttribute.GeneratedStrategy generatedStrategy = idAttribute.getGeneratedStrategy();
            if (generatedStrategy == SEQUENCE) {
                return true;
            }

            String generatorName = idAttribute.getGeneratorName();
            // With no generator name, only AUTO ids count, and only in Hibernate projects and when
            // dbCheckCondition is true, which addTo sets to false for MySQL.
            if(StringUtil.isEmpty(generatorName)) {
                return generatedStrategy == AUTO
                        && HProjectUtils.isHibernateProject(project) && dbCheckCondition;
            }

            // Entity generator need to finally determine 'isSequenceGenerator' value for strategy = AUTO cases
            if(generatedStrategy == AUTO && idAttribute instanceof EntityAttributePsi) {
                EntityAttributePsi entityAttributePsi = (EntityAttributePsi) idAttribute;
                // Get @GenericGenerator with name == this.generatorName
                String generationStrategy = Optional.ofNullable(EntityUtil.getGenericGenerator(entityAttributePsi.getMember()))
                        .or(() -> Optional.ofNullable(entityAttributePsi.getEntity().getGenericGenerator()))
                        .filter(generator -> generatorName.equals(generator.getName()))
                        .map(GenericGenerator::getStrategy)
                        .orElse(null);
                // If no @GenericGenerator set for Entity -- still check identifier generator
                if(generationStrategy != null && !EntityAttribute.GENERIC_GENERATOR_SEQUENCE_STRATEGIES.contains(generationStrategy)) {
                    return false;
                }
            }

            // By default the id's generator name is matched against the entity's SequenceGenerator
            // name.
            String sequenceGeneratorName = entitySequenceGenerator == null ? null : entitySequenceGenerator.getName();
            if (StringUtil.isNotEmpty(attrSequenceGeneratorName)) {
                // A generator name on the id member takes precedence over the entity-level
                // generator's name.
                sequenceGeneratorName = attrSequenceGeneratorName;
            } else if (sequenceGeneratorName == null && generatedStrategy == AUTO) {
                // An AUTO id whose generator name matches no SequenceGenerator still counts as a
                // sequence.
                return true;
            }

            // For other strategies, or when a generator name exists, the id counts only if the
            // names match exactly.
            return StringUtil.equals(sequenceGeneratorName, generatorName);
        }

        /**
         * Sets the schema and the start and increment values; the context schema wins over
         * entitySchema, and the sequence has no schema when both are null.
         */
        private Sequence createSequence(Project project, String sequenceName, int initialValue, int incrementBy, boolean isSystemIdx, Schema entitySchema) {
            Sequence sequence = dbObjectFactory.createSequence(sequenceName);
            sequence.setSchema(schema != null ? schema : entitySchema);
            // Sequences with default or implicit names start at 1 and step by the project's
            // Hibernate default increment size; declared generators use their initialValue and
            // allocationSize.
            if (isSystemIdx) {
                sequence.setStartValue(BigInteger.valueOf(1));
                sequence.setIncrementBy(BigInteger.valueOf(EntityUtil.getHibernateDefaultIncrementSize(project)));
            } else {
                sequence.setStartValue(BigInteger.valueOf(initialValue));
                sequence.setIncrementBy(BigInteger.valueOf(incrementBy));
            }
            return sequence;
        }

        /**
         * True only for Hibernate 6 projects; the plugin's configured strategy decides first, then
         * Spring properties, and the default is per-entity.
         */
        public static boolean isSequencePerEntityStrategy(Project project) {
            if (!HProjectUtils.isHibernate6Project(project)) {
                return false;
            }
            // An explicit SEQUENCE_PER_ENTITY or SINGLE_SEQUENCE setting wins over any Spring
            // property; other settings fall through to the property lookup.
            DatabaseMigrationState.SequenceNamingStrategyEnum strategy = DatabaseMigrationConfig.getInstance(project).getState().getSequenceNamingStrategy();
            if (strategy == DatabaseMigrationState.SequenceNamingStrategyEnum.SEQUENCE_PER_ENTITY) {
                return true;
            }
            if (strategy == DatabaseMigrationState.SequenceNamingStrategyEnum.SINGLE_SEQUENCE) {
                return false;
            }
            SpringPropertiesConfiguration configuration = SpringPropertiesConfiguration.getInstance(project);
            // Reads property sources in load order; the first source that defines the property
            // decides the result.
            for (PropertySource propertySource : configuration.loadAllPropertySources()) {
                SpringProperty property = propertySource.findProperty(HIBERNATE_SEQUENCE_NAMING_STRATEGY_PROPERTY);
                if (property == null) {
                    continue;
                }

                // Only single and legacy turn per-entity naming off; any other value keeps it on.
                switch (property.getValue()) {
                    case "single":
                    case "legacy":
                        return false;
                    default:
                        return true;
                }

            }
            // With no setting and no property, the Hibernate 6 default of one sequence per entity
            // is assumed.
            return true;
        }

    }
}
