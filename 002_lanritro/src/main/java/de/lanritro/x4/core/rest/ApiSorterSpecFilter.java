package de.lanritro.x4.core.rest;

import io.swagger.v3.core.filter.AbstractSpecFilter;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Paths;
import io.swagger.v3.oas.models.tags.Tag;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sorts the paths and tags of the OpenAPI spec by name, so the spec reads the same on every start.
 */
public class ApiSorterSpecFilter extends AbstractSpecFilter
{
   @Override
   public java.util.Optional<OpenAPI> filterOpenAPI(OpenAPI openAPI, Map<String, List<String>> params,
         Map<String, String> cookies, Map<String, List<String>> headers)
   {
      if (openAPI.getPaths() != null) {
         Paths sorted = new Paths();
         new TreeMap<>(openAPI.getPaths()).forEach(sorted::addPathItem);
         openAPI.setPaths(sorted);
      }
      if (openAPI.getTags() != null) {
         openAPI.getTags().sort(Comparator.comparing(Tag::getName));
      }
      return java.util.Optional.of(openAPI);
   }
}
